/*
 * Holds one product as read from JSON by Gson, covering its prices, stock, sales, promotion
 * timing, media, specs, shop, brand, sharing settings and group-buy details. Gson maps each JSON
 * key to a field through the SerializedName annotations, and the Kotlin defaults give the value
 * when the constructor is called without that argument.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

/**
 * Two fields accept either of two JSON keys: goods_content or content, and store_count or
 * stock_num. When both keys are present, Gson keeps the one it reads last. Prices stay as strings
 * exactly as received, so any arithmetic on them needs parsing first. Only isCollect and last_time
 * are var, so the favourite flag and the countdown can change on an existing instance while every
 * other field stays fixed. Structural changes such as copy or equals compare all of these
 * constructor fields.
 */
data class ProductEntity(
    val id: Int,
    @SerializedName("goods_name")
    val goodsName: String = "",
    @SerializedName(value = "goods_content", alternate = ["content"])
    val goodsContent: String = "",
    @SerializedName("market_price")
    val marketPrice: String = "",
    /*
    * 商品价格
    * */
    val price: String = "",
    /*
    * 商品销量
    * */
    @SerializedName("sales_sum")
    val saleCount: Int = 0,

    @SerializedName(value = "store_count", alternate = ["stock_num"])
    val storeCount: Int = 0,


    /*
    * 活动类型 0=普通商品 1=秒杀，2=团购
    * */
    @SerializedName("active_type")
    val activeType: Int? = 0,

    /*
    * 活动开始时间
    * */
    @SerializedName("start_time")
    val startTime: Long = 0,

    /*
    * 活动结束时间
    * */
    @SerializedName("end_time")
    val endTime: Long = 0,
    /*
    * 商品视频地址
    * */
    val video: String = "",
    /*
    * 产品封面
    * */
    val image: String = "",
    /*
    * 视频缩略图
    * */
    val images: List<String> = mutableListOf(),
    /*
    * 用户等级
    * */
    val rank: Int = 0,
    /*
    * 商品规格
    * */
    val spec: List<SpecEntity> = mutableListOf(),
    /*
    * 商品规格价格
    * */
    @SerializedName("spec_goods_price")
    val specPrice: List<SpecPriceEntity> = mutableListOf(),
    /*
    * 评论
    * */
    val comment: CommentEntity? = null,

    val shop: ShopEntity? = null,
    /*
    * 是否收藏
    * */
    @SerializedName("is_collect")
    var isCollect: Boolean = false,

    @SerializedName("is_new")
    val isNew: String = "",

    @SerializedName("is_hot")
    val isHot: String = "",
    val service: List<ServiceTagEntity> = mutableListOf(),
    val location: String = "",
    val share_earn: String = "",//分享赚的钱
    val less: String = "",
    val people: String = "",
    var last_time: Long = 0,//限时购倒计时
    val rule_brief: String = "",//拼团简介
    val rule_detail: String = "",//详情说明
    val other_group: MutableList<Group> = mutableListOf(),//拼团人
    val group_price: String? = "",//团购价
    @SerializedName("share_content")
    val shareContent: String = "",

    /*
    * 分享商品封面
    * */
    @SerializedName("share_images")
    val shareImages: List<String> = mutableListOf(),
    /*
    * 商品分类
    * */
    @SerializedName("cat_id")
    val catId: Long = 0L,

    /*
     * 分享商品链接
     * */
    @SerializedName("share_url")
    val shareUrl: String = "",


    /*
     * 分享者id
     * */
    @SerializedName("share_id")
    val shareId: Int = 0,

    /*
     * 分享开关
     * */
    @SerializedName("share_switch")
    val shareSwitch : Int?=null,
    val brand: BrandEntity? = null,
    val problem: MutableList<ProblemEntity> = mutableListOf()
)
