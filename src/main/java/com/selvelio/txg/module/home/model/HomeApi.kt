package com.selvelio.txg.module.home.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.home.entity.ApplyResponse
import com.selvelio.txg.module.home.entity.CategoryAllResponse
import com.selvelio.txg.module.home.entity.ConfigResponse
import com.selvelio.txg.module.home.entity.EventResponse
import com.selvelio.txg.module.home.entity.GuideDetailResponse
import com.selvelio.txg.module.home.entity.HomeResponse
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.entity.MallCategoryResponse
import com.selvelio.txg.module.home.entity.MallResponse
import com.selvelio.txg.module.home.entity.MallShopResponse
import com.selvelio.txg.module.home.entity.MarketCateResponse
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.entity.ShareInfoResponse
import com.selvelio.txg.module.home.entity.ShopCategoryResponse
import com.selvelio.txg.module.home.entity.ShopFollowResponse
import com.selvelio.txg.module.home.entity.ShopListResponse
import com.selvelio.txg.module.home.entity.ShopResponse
import com.selvelio.txg.module.home.entity.TopDataResponse
import com.selvelio.txg.module.home.entity.TopProductResponse
import com.selvelio.txg.module.home.entity.VersionResponse
import com.selvelio.txg.module.home.entity.WelfareResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * api请求接口类
 */
interface HomeApi : BaseApiService{

    /**
     * 获取首页数据
     */
    @GET("api/index/index")
    fun homeData(@QueryMap map : Map<String, String>?) : Observable<HomeResponse>

    /**
     * 超级外卖-商品分类
     */
    @GET("api/index/sharpGoods")
    fun topData(@Query("token") token : String) : Observable<TopDataResponse>

    /**
     * 超级外卖-热销商品
     */
    @GET("api/index/sharpHotGoods")
    fun topProduct(@Query("token") token : String,
                   @Query("page") page : Int,
                   @Query("rows") rows : Int) : Observable<TopProductResponse>

    /**
     * 超市生活-商品分类
     */
    @GET("api/index/supermarket")
    fun marketData(@Query("token") token : String) : Observable<TopDataResponse>

    /**
     * 超市生活-热销商品
     */
    @GET("api/index/smHotGoods")
    fun marketProduct(@Query("token") token : String,
                   @Query("page") page : Int,
                   @Query("rows") rows : Int) : Observable<TopProductResponse>

    /**
     * 超市生活-二级分类
     */
    @GET("api/index/smCategory")
    fun marketCate(@Query("token") token: String,
                   @Query("cat_id") catId : Int) : Observable<MarketCateResponse>

    /**
     * 商家详情
     */
    @GET("api/shops/index")
    fun shopDetail(@Query("token") token : String,
                   @Query("shop_id") shopId : Int) : Observable<ShopResponse>

    /**
     * 商品搜索列表/商品列表
     * active_type 活动类型0=无活动1=秒杀2=新品3=热销
     * recommend 0=全部，1=有优惠券
     */
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    fun searchProductList(@Field("token") token : String,
                    @Field("shop_id") shopId : Int,
                    @Field("active_type") activeType : Int?,
                    @Field("search") search : String?,
                    @Field("cat_id") catId : Int?,
                    @Field("sort") sort : String?,
                    @Field("sort_asc") sortAsc : String?,
                    @Field("page") page : String,
                    @Field("rows") rows : String,
                    @Field("recommend") recommend : Int?) : Observable<SearchProductResponse>


    /**
     * 指南详情
     */
    @GET("api/article/detail")
    fun guideDetail(@Query("id") id: Long) : Observable<GuideDetailResponse>

    /**
     * 分享信息
     */
    @GET("api/goods/shareInfo")
    fun shareInfo(@Query("token") token: String,
                  @Query("id") id: Long) : Observable<ShareInfoResponse>

    /**
     * 加入购物车
     */
    @FormUrlEncoded
    @POST("api/cart/add")
    fun addCart(@FieldMap map : Map<String, String>) : Observable<BaseResponse>


    /**
     * 商品分类
     */
    @GET("api/goods/categoryList")
    fun categoryAll() : Observable<CategoryAllResponse>

    /**
     * 商家分类
     */
    @GET("api/shops/categoryList")
    fun shopCate(@Query("shop_id") shopId : Int) : Observable<ShopCategoryResponse>

    /**
     * 二级分类
     */
    @GET("api/goods/secondCategory")
    fun secondCate(@Query("token") token : String,
                   @Query("cat_id")  catId : Int) : Observable<MarketCateResponse>

    /**
     * 享生活-品牌馆
     */
    @GET("api/index/mall")
    fun mallData(@Query("token") token : String) : Observable<MallResponse>

    /**
     * 享生活-品牌馆-企业列表
     */
    @GET("api/index/mallRecommendShops")
    fun mallShopList(@Query("token") token : String,
                     @Query("page") page : Int,
                     @Query("rows") rows : Int) : Observable<MallShopResponse>

    /**
     * 享生活-品牌馆-分类
     */
    @GET("api/index/mallCategory")
    fun mallCategory(@Query("token") token: String,
                     @Query("cat_id") catId : Int,
                     @Query("type") type : Int,
                     @Query("page") page : Int,
                     @Query("rows") rows : Int) : Observable<MallCategoryResponse>

    /**
     * 企业店铺列表
     */
    @FormUrlEncoded
    @POST("api/shops/shop_list")
    fun getShopList(@FieldMap map: Map<String,String>?) :Observable<ShopListResponse>

    /**
     * 热门推荐
     */
    @GET("api/index/hotGoods")
    fun hotGoods(@Query("token") token: String,
                 @Query("page") page: Int,
                 @Query("rows") numb: Int) : Observable<HotGoodsResponse>

    /**
     * 绑定聊天ID
     */
    @FormUrlEncoded
    @POST("api/user/bindChatId")
    fun bindChatId(@Field("token") token: String,
                   @Field("chat_id") chatId: String) : Observable<BaseResponse>

    /**
     * 关注店铺
     */
    @FormUrlEncoded
    @POST("api/shops/collect")
    fun followShop(@Field("token") token: String,
                   @Field("shop_id") shopId: Int) : Observable<ShopFollowResponse>

    /**
     * 是否申请过入驻
     */
    @GET("api/shops/checkApply")
    fun isUserApply(@Query("token") token: String): Observable<ApplyResponse>

    /**
     * 商家入驻
     */
    @FormUrlEncoded
    @POST("api/shops/apply")
    fun merchantRegister(@Field("token") token: String,
                         @Field("name") name: String,
                         @Field("gender") gender: Int,
                         @Field("age")  age: String,
                         @Field("mobile") mobile: String,
                         @Field("apply_desc") reason: String,
                         @Field("businessicence_img") license: String,
                         @Field("card_front_img") identifyFront : String,
                         @Field("card_back_img") identifyBack : String) : Observable<BaseResponse>


    /**
     * 获取系统设置
     */
    @GET("api/common/sysConfig")
    fun getConfig() : Observable<ConfigResponse>


    /**
     * 获取最新版本
     */
    @GET("api/common/getVersion")
    fun getVersion() : Observable<VersionResponse>

    /**
     * 商品活动
     */
    @FormUrlEncoded
    @POST("api/goods/goodsActivity")
    fun getGoodsActivity(@Field("token") token: String,
                         @Field("id") id: Int): Observable<EventResponse>

    /**
     * 获取购物车物品
     */
    @GET("api/cart/index")
    fun getCartNew(@QueryMap map : Map<String,String>): Observable<CartResponse>

    /**
     * 福利公告
     */
    @GET("api/welfare/index")
    fun welfare() : Observable<WelfareResponse>
}
