// Stands in for the shop server's account side: SMS login and binding, profile, user centre, collections, visit
// log, feedback, coupons, balance and withdrawals, member cards and rebates, and the "find" posts with comments.
package com.selvelio.stub.server

import java.text.SimpleDateFormat
import java.util.Calendar

object AccountRoutes {

    fun register(server: StubServer) {
        val store = server.store
        val seed = store.seed
        fun url(u: String) = server.url(u)
        fun checkCode(mobile: String, captcha: String) {
            if (mobile.isEmpty() || captcha.isEmpty() || store.smsCodes[mobile] != captcha) throw Refused(REFUSED, "验证码不正确")
            store.smsCodes.remove(mobile)
        }
        fun loginInfo(u: J) = j(
            "id" to u.l("id"), "user_id" to u.l("id"), "nickname" to u.s("nickname"), "mobile" to u.s("mobile"), "avatar" to url(u.s("avatar")),
            "gender" to u.s("gender"), "birthday" to u.s("birthday"), "money" to u.s("money"), "area" to u.s("area"), "token" to u.s("token"),
            "chat_id" to u.s("chat_id"), "valid_time_text" to "", "createtime" to u.l("createtime"), "expiretime" to now() + 2592000, "expires_in" to 2592000
        )
        fun login(u: J) = j("is_member" to store.isMember(u), "isNew" to (u["inviter"] == null && u["is_new"] == true), "novice_welfare" to seed.s("novice_welfare"), "userinfo" to loginInfo(u))
        fun userInfo(u: J) = j(
            "id" to u.l("id"), "nickname" to u.s("nickname"), "mobile" to u.s("mobile"), "avatar" to url(u.s("avatar")),
            "gender" to u.s("gender").ifEmpty { "保密" }, "birthday" to u.s("birthday"), "money" to u.s("money"), "area" to u.s("area"),
            "vip_end_date" to "", "province" to u.i("province"), "city" to u.i("city"), "district" to u.i("district"),
            "invite_code" to u.s("invite_code"), "user_card" to j("name" to "普通会员", "image" to "")
        )
        fun ownOrders(u: J) = store.orders.filter { it["user"] === u && it["group"] != true && it["deleted"] != true }
        fun post(p: J, u: J?): J {
            val author = store.users.firstOrNull { it.l("id") == p.l("user_id") }
            val goods = store.goods.firstOrNull { it.l("id") == p.l("goods_id") }
            return j("id" to p.l("id"), "content" to p.s("content"), "images" to p.list("images").firstOrNull().str(), "image_list" to p["images"],
                "createtime" to timeText(p.l("createtime")), "likes" to p.i("likes") + store.likes.count { it.endsWith(":${p.l("id")}:0") },
                "comments" to store.comments.count { it.l("post_id") == p.l("id") },
                "like_article" to (u != null && "${u.l("id")}:${p.l("id")}:0" in store.likes),
                "user" to j("id" to author?.l("id"), "nickname" to author?.s("nickname").orEmpty(), "avatar" to url(author?.s("avatar").orEmpty())),
                "goods" to goods?.let { store.goodsRow(it) })
        }
        val cash = seed["withdraw"] as J
        fun withdrawConfig(u: J) = j(
            "money" to u.s("money"), "is_open" to "1", "service_ratio" to "0", "min_service_money" to "0", "max_service_money" to "0",
            "min_cash" to cash.s("min_cash"), "max_cash" to cash.s("max_cash"), "__token__" to ("wd" + store.id()).also { u["withdraw_token"] = it },
            "bind_wechat" to (u["wechat"] != null), "wechat_account" to u.s("wechat"),
            "bind_alipay" to (u["alipay_account"] != null), "alipay_account" to u.s("alipay_account")
        )
        fun withdraw(call: Call) {
            val u = store.user(call)
            val amount = call.str("money").toDoubleOrNull() ?: 0.0
            if (call.str("__token__") != u.s("withdraw_token")) throw Refused(REFUSED, "请勿重复提交")
            if (amount > cash.d("max_cash")) throw Refused(REFUSED, "单笔最多提现${cash.s("max_cash")}元")
            if (amount < cash.d("min_cash") || amount > u.d("money")) throw Refused(REFUSED, "可提现余额不足")
            u["money"] = money(u.d("money") - amount)
            u["withdraw_token"] = null
            store.withdrawals.add(0, j("user" to u, "money" to money(amount), "type" to call.str("type"), "createtime" to timeText(), "status_text" to "审核中"))
        }
        // Pay data here has empty app ids, prepay id and signatures, which WeChat Pay and Alipay
        // need filled and signed, so no payment can go through; balance payment is always refused.
        fun unpaid(payType: String, sn: String) = when (payType) {
            "user_money" -> throw Refused(REFUSED, "余额不足")
            "alipay" -> j("payType" to "alipay", "isNeedPay" to true, "payInfo" to "app_id=&biz_content={\"out_trade_no\":\"$sn\"}&sign=")
            else -> j("payType" to "wechat", "isNeedPay" to true, "payInfo" to server.gsonText(j("appid" to "", "partnerid" to "",
                "prepayid" to "", "package" to "Sign=WXPay", "noncestr" to sn, "timestamp" to "${now()}", "sign" to "")))
        }

        /** The member's rebates (one per friend's paid card), those of a time ("yyyy-MM-dd" or "yyyy-MM") when given. */
        fun rebates(u: J, time: String = "") = store.rebates.filter { it["user"] === u && it.s("createtime").startsWith(time) }
        fun sum(list: List<J>, key: String = "money") = money(list.sumOf { it.d(key) })
        /** Today (field DATE) or this month (MONTH), [shift] days or months away, as the rebates' times begin. */
        fun period(field: Int, shift: Int) = SimpleDateFormat(if (field == Calendar.DATE) "yyyy-MM-dd" else "yyyy-MM").format(Calendar.getInstance().apply { add(field, shift) }.time)
        /** A day's reward task is done when that day's invited orders reach its count and its total. */
        fun taskDone(day: List<J>) = (seed["reward_task"] as J).let { day.size >= it.i("order_num") && day.sumOf { r -> r.d("order_amount") } >= it.d("order_total") }

        // login and account
        server.route("api/sms/send") { call ->
            val mobile = call.str("mobile")
            if (!Regex("1\\d{10}").matches(mobile)) throw Refused(REFUSED, "手机号不正确")
            val code = (1000 + java.util.Random().nextInt(9000)).toString()
            store.smsCodes[mobile] = code
            // No SMS goes out in this stub: the code is only printed, so it has to be read from
            // the server's console.
            println("[stub server] SMS to $mobile (${call.str("event")}): verification code $code")
            j("is_new" to store.users.none { it.s("mobile") == mobile })
        }
        server.route("api/user/mobilelogin") { call -> checkCode(call.str("mobile"), call.str("captcha")); login(store.login(call.str("mobile"))) }
        server.route("api/user/third") { call ->
            if (call.str("code").isEmpty()) throw Refused(REFUSED, "授权失败")
            // The WeChat auth code itself is the account key here, whereas WeChat's login flow
            // trades a one-time code for a lasting openid; since each real code differs, every
            // WeChat login makes a new 微信用户 account.
            val u = store.users.firstOrNull { it.s("wechat_code") == call.str("code") } ?: store.login("w" + store.id()).also { it["mobile"] = ""; it["wechat_code"] = call.str("code"); it["wechat"] = "微信用户" }
            j("isBindMobile" to u.s("mobile").isNotEmpty(), "is_member" to store.isMember(u), "userInfo" to loginInfo(u))
        }
        server.route("api/user/bindMobile") { call ->
            val wx = store.user(call)
            checkCode(call.str("mobile"), call.str("captcha"))
            val u = store.login(call.str("mobile"))
            u["wechat"] = wx["wechat"]; u["wechat_code"] = wx["wechat_code"]
            store.users.remove(wx); store.tokens.remove(call.token)
            login(u)
        }
        server.route("api/user/changeMobile") { call ->
            val u = store.user(call)
            checkCode(call.str("mobile"), call.str("captcha"))
            if (store.users.any { it !== u && it.s("mobile") == call.str("mobile") }) throw Refused(REFUSED, "手机号已被占用")
            u["mobile"] = call.str("mobile"); null
        }
        server.route("api/user/bindInvite") { call ->
            val u = store.user(call)
            val inviter = store.users.firstOrNull { it !== u && it.s("invite_code").equals(call.str("code"), true) } ?: throw Refused(REFUSED, "邀请码不存在")
            u["inviter"] = inviter.l("id"); null
        }
        server.route("api/user/logout") { call -> store.user(call); store.tokens.remove(call.token); null }
        server.route("api/user/bindChatId") { call -> store.user(call)["chat_id"] = call.str("chat_id"); null }
        server.route("api/user/bindWechat") { call ->
            if (call.str("code").isEmpty()) throw Refused(REFUSED, "授权失败")
            store.user(call).also { it["wechat"] = "微信用户"; it["wechat_code"] = call.str("code") }; null
        }
        server.route("api/user/bindAlipay") { call ->
            if (call.str("name").isEmpty() || call.str("account").isEmpty()) throw Refused(REFUSED, "请填写支付宝账号和姓名")
            store.user(call).also { it["alipay_name"] = call.str("name"); it["alipay_account"] = call.str("account") }; null
        }
        server.route("api/user/security") { call -> store.user(call).let { j("mobile" to it.s("mobile"), "bind_wechat" to (it["wechat"] != null)) } }
        server.route("api/user/referrer") { call ->
            val inviter = store.users.firstOrNull { it.l("id") == store.user(call).l("inviter") }
            j("exist_parent" to (inviter != null), "parent_info" to inviter?.let { j("avatar" to url(it.s("avatar")), "nickname" to it.s("nickname"), "mobile" to it.s("mobile"), "invite_code" to it.s("invite_code")) })
        }

        // profile and user centre
        server.route("api/user/index") { call ->
            val u = store.user(call)
            val own = ownOrders(u)
            j("userInfo" to userInfo(u), "isMember" to store.isMember(u), "share_url" to server.baseUrl + "share/" + u.s("invite_code"),
                "wait_pay" to own.count { it.i("pay_status") == 0 && it.i("order_status") < 2 },
                "wait_send" to own.count { it.i("pay_status") == 1 && it.i("shipping_status") == 0 && it.i("order_status") < 2 },
                "wait_receive" to own.count { it.i("order_status") == 5 },
                "coupon_count" to store.userCoupons.count { it["user"] === u && it.i("status") == 0 }.toString())
        }
        server.route("api/user/profile") { call ->
            val u = store.user(call)
            for (key in listOf("nickname", "birthday", "avatar")) call.str(key).takeIf { it.isNotEmpty() }?.let { u[key] = it }
            // the profile sends its gender as 1 (男), 2 (女) or 0 (保密) and shows it back as that text
            call.str("gender").takeIf { it.isNotEmpty() }?.let { g -> u["gender"] = g.toIntOrNull()?.let { listOf("保密", "男", "女").getOrElse(it) { "保密" } } ?: g }
            for (key in listOf("province", "city", "district")) call.int(key).takeIf { it > 0 }?.let { u[key] = it }
            if (call.int("district") > 0) u["area"] = seed.list("regions").filter { it.i("id") in listOf(u.i("province"), u.i("city"), u.i("district")) }.joinToString("") { it.s("name") }
            j("avatar" to url(u.s("avatar")), "nickname" to u.s("nickname"))
        }
        server.route("api/user/feedback") { call ->
            if (call.str("content").isBlank()) throw Refused(REFUSED, "请填写反馈内容")
            store.feedback += j("user" to store.user(call), "content" to call.str("content"), "images" to call.str("images"), "createtime" to timeText()); null
        }
        server.route("api/notify/systemNotify") { call -> store.user(call); seed.list("notices").page(call)
            .map { j("id" to it.l("id"), "title" to it.s("title"), "content" to it.s("content"), "create_time" to it.l("time"), "user_id" to 0, "create_time_text" to it.s("date")) } }
        server.route("api/user/visitLog") { call ->
            val u = store.user(call)
            store.visits.filter { it["user"] === u }.page(call).map { v -> j("id" to v.l("id")) + store.goodsRow(store.goods(v.l("goods_id"))) + ("id" to v.l("id")) }
        }
        server.route("api/user/delVisit") { call ->
            val u = store.user(call)
            val ids = call.str("ids").split(',').mapNotNull { it.trim().toLongOrNull() }
            store.visits.removeAll { it["user"] === u && it.l("id") in ids }; null
        }

        // collections (type 1 = shop followed, 2 = goods collected)
        fun toggleCollect(u: J, type: Int, target: Long): Boolean {
            val removed = store.collects.removeAll { it["user"] === u && it.i("type") == type && it.l("target") == target }
            if (!removed) store.collects.add(0, j("id" to store.id(), "user" to u, "type" to type, "target" to target))
            return !removed
        }
        server.route("api/goods/collectGoods") { call ->
            val type = if (call.int("type") == 1) 1 else 2   // 1 follows a shop; anything else collects the goods
            val added = toggleCollect(store.user(call), type, if (type == 1) call.long("shop_id") else store.goods(call.long("goods_id")).l("id"))
            Msg((if (added) "" else "取消") + (if (type == 1) "关注" else "收藏") + "成功")
        }
        server.route("api/shops/collect") { call -> toggleCollect(store.user(call), 1, store.shop(call.long("shop_id")).l("id")); null }
        server.route("api/user/collectList") { call ->
            val u = store.user(call)
            val type = if (call.str("type") == "shops") 1 else 2
            store.collects.filter { it["user"] === u && it.i("type") == type }.page(call).map { c ->
                if (type == 2) store.goods(c.l("target")).let { g ->
                    j("id" to c.l("id"), "goods" to store.goodsRow(g) + j("share_url" to server.baseUrl + "goods/" + g.l("id"), "share_content" to g.s("goods_name"), "share_images" to listOf(g.s("image"))))
                } else store.shopRow(store.shop(c.l("target")), u).let { s ->
                    j("id" to c.l("id"), "shop" to s + j("goods" to store.goods.filter { it.l("shop_id") == s["id"] }.map { j("id" to it.l("id"), "shop_id" to it.l("shop_id"), "image" to it.s("image")) }))
                }
            }
        }
        server.route("api/user/cancelCollect") { call ->
            val u = store.user(call)
            val ids = call.str("collect_id").split(',').mapNotNull { it.trim().toLongOrNull() }
            val type = if (call.str("type") == "shops") 1 else 2
            store.collects.removeAll { it["user"] === u && it.i("type") == type && (it.l("id") in ids || it.l("target") in ids) }; null
        }

        // coupons
        server.route("api/coupon/couponCenterList") { call -> val u = store.userOrNull(call)
            seed.list("coupons").filter { call.int("useType") == 0 || it.i("use_type") == call.int("useType") }.page(call).map { CatalogueRoutes.couponRow(store, it, u) } }
        server.route("api/coupon/getCoupon") { call ->
            val u = store.user(call)
            val c = seed.list("coupons").firstOrNull { it.l("id") == call.long("id") } ?: throw Refused(REFUSED, "优惠券不存在")
            if (store.userCoupons.any { it["user"] === u && it.l("coupon_id") == c.l("id") }) throw Refused(REFUSED, "已经领取过了")
            store.userCoupons += j("id" to store.id(), "user" to u, "coupon_id" to c.l("id"), "status" to 0); null
        }
        server.route("api/coupon/userCouponList") { call ->
            val u = store.user(call)
            store.userCoupons.filter { it["user"] === u && it.i("status") == call.int("status") }.page(call).map { uc ->
                val c = seed.list("coupons").first { it.l("id") == uc.l("coupon_id") }
                j("id" to uc.l("id"), "giftcert_no" to "TXG" + uc.l("id"), "start_time" to c.s("start"), "end_time" to c.s("end"), "status" to uc.s("status"),
                    "money" to c.s("money"), "condition" to c.s("condition"), "name" to c.s("name"), "user_type_text" to c.s("use_type_text"))
            }
        }

        // balance, recharge, withdrawals, member cards (payments stay unpaid)
        server.route("api/user/moneylog") { call -> val u = store.user(call)
            store.withdrawals.filter { it["user"] === u }.page(call).map { j("money" to "-" + it.s("money"), "memo" to "提现", "createtime" to it.s("createtime")) } }
        server.route("api/user/recharge_list") { j("recharge_list" to seed.list("recharge")) }
        server.route("api/user/recharge") { call ->
            store.user(call)
            if ((call.str("money").toDoubleOrNull() ?: 0.0) <= 0) throw Refused(REFUSED, "请选择充值金额")
            unpaid(call.str("payType"), "R" + store.id())
        }
        server.route("api/user_card/userCardList") { seed.list("cards") }
        server.route("api/user_card/submitOrder") { call ->
            store.user(call)
            val card = seed.list("cards").firstOrNull { it.s("id") == call.str("card_id") } ?: throw Refused(REFUSED, "会员卡不存在")
            val price = card.list("extend").firstOrNull { it.s("valid_date") == call.str("valid_date") }?.d("price") ?: card.list("extend").first().d("price")
            j("order_amount" to price.toInt(), "order_sn" to "C" + store.id())
        }
        server.route("api/user_card/payOrder") { call -> store.user(call); unpaid(call.str("pay_type"), call.str("order_sn")) }
        for (kind in listOf("user", "member")) {
            server.route("api/$kind/withdrawConfig") { call -> withdrawConfig(store.user(call)) }
            server.route("api/$kind/withdraw") { call -> withdraw(call); null }
            server.route("api/$kind/withdrawlog") { call -> val u = store.user(call)
                store.withdrawals.filter { it["user"] === u }.page(call).map { it - "user" } }
        }
        server.route("api/member/index") { call ->
            val u = store.user(call)
            j("isMember" to store.isMember(u), "is_member" to store.isMember(u), "invite_code" to u.s("invite_code"), "earnings" to sum(rebates(u).filter { it.i("status") == 1 }), "level_image" to "",
                "level_name" to "普通会员", "next_level_name" to seed.list("cards").first().s("name"), "progress" to "0",
                "share_url" to server.baseUrl + "share/" + u.s("invite_code"), "level_desc" to seed.list("cards").map { j("name" to it.s("name"), "explain" to it.s("explain")) },
                "card_info" to j("interest" to seed.list("interests"), "play_desc" to seed.s("member_desc")))
        }
        server.route("api/member/goodsList") { call -> store.user(call); store.goods.filter { it["member"] == true }.page(call).map { store.goodsRow(it) } }
        server.route("api/member/goods") { call ->
            val u = store.user(call)
            val g = store.goods(call.long("goods_id"))
            j("is_invite" to (u["inviter"] != null), "is_member" to store.isMember(u), "invite_reward" to 0.0, "goods" to store.goodsRow(g) + j("images" to listOf(g.s("image")),
                "goods_content" to g.s("content"), "spec_goods_price" to g.list("spec_goods_price"), "spec" to g.list("spec")))
        }
        server.route("api/member/checkCode") { call ->
            val u = store.user(call)
            val inviter = store.users.firstOrNull { it !== u && it.s("invite_code").equals(call.str("code"), true) } ?: throw Refused(REFUSED, "邀请码不存在")
            j("nickname" to inviter.s("nickname"), "avatar" to url(inviter.s("avatar")))
        }
        server.route("api/member/pay") { call ->
            val u = store.user(call)
            val g = store.goods(call.long("goods_id"))
            val address = store.addresses.firstOrNull { it["user"] === u && it.l("id") == call.long("address_id") } ?: throw Refused(REFUSED, "请选择收货地址")
            val price = g.list("spec_goods_price").firstOrNull { it.l("id") == call.long("item_id") }?.s("price") ?: g.s("price")
            val o = j("id" to store.id(), "user" to u, "order_sn" to "M" + store.id(), "goods_name" to g.s("goods_name"), "goods_price" to price,
                "goods_num" to maxOf(call.int("goods_num"), 1), "image" to g.s("image"), "invite_code" to call.str("code"), "pay_name" to call.str("pay_type"),
                "consignee" to address.s("consignee"), "mobile" to address.s("mobile"), "full_address" to address.s("full_address"),
                "pay_status" to 0, "order_status" to 0, "shipping_status" to "0", "createtime" to timeText())
            o["order_amount"] = money(price.toDouble() * o.i("goods_num"))
            unpaid(call.str("pay_type"), o.s("order_sn")).also { store.memberOrders.add(0, o) }
        }
        server.route("api/member/invite") { call -> val u = store.user(call)
            store.users.filter { it.l("inviter") == u.l("id") && (call.int("type") == 0 || store.isMember(it)) }.page(call).map { j("id" to it.l("id"), "nickname" to it.s("nickname"), "avatar" to url(it.s("avatar")), "createtime" to timeText(it.l("createtime"))) } }
        fun memberOrder(call: Call, id: Long) = store.paidMemberOrder(store.user(call), id) ?: throw Refused(REFUSED, "订单不存在")
        fun memberOrderRow(o: J) = j("id" to o.l("id"), "goods_name" to o.s("goods_name"), "goods_price" to o.s("goods_price"), "goods_num" to o.i("goods_num"),
            "order_amount" to o.s("order_amount"), "order_status" to o.i("order_status"), "shipping_status" to o.s("shipping_status"), "image" to o.s("image"))
        server.route("api/member/rebateLog") { call -> val u = store.user(call)
            store.rebates.filter { it["user"] === u && (call.int("type") == 0 || it.i("status") == call.int("type") - 1) }.page(call).map { it - "user" } }
        server.route("api/member/orderList") { call -> val u = store.user(call)
            store.memberOrders.filter { it["user"] === u && it.i("pay_status") == 1 }.page(call).map { memberOrderRow(it) } }
        server.route("api/member/orderDetail") { call -> val o = memberOrder(call, call.long("id"))
            memberOrderRow(o) + j("consignee" to o.s("consignee"), "mobile" to o.s("mobile"), "full_address" to o.s("full_address"),
                "shipping_code" to o.s("shipping_code"), "shipping_no" to o.s("shipping_no"),
                "order_info" to listOf("订单编号:" + o.s("order_sn"), "下单时间:" + o.s("createtime"), "支付时间:" + o.s("pay_time"))) }
        server.route("api/member/receipt") { call -> val o = memberOrder(call, call.long("order_id"))
            if (o.s("shipping_status") != "1") throw Refused(REFUSED, "订单未发货")
            o["order_status"] = 2; null }
        server.route("api/member/RebateLogCount") { call -> val u = store.user(call)
            mapOf("today" to period(Calendar.DATE, 0), "yesterday" to period(Calendar.DATE, -1), "month" to period(Calendar.MONTH, 0), "last_month" to period(Calendar.MONTH, -1))
                .mapValues { (_, time) -> rebates(u, time).let { j("order_count" to it.size, "total" to sum(it), "settle" to sum(it.filter { r -> r.i("status") == 1 })) } } }
        server.route("api/member/total") { call -> val u = store.user(call); val all = rebates(u)
            j("total" to sum(all), "withdraw" to u.s("money"), "will_gain" to sum(all.filter { it.i("status") != 1 })) }
        server.route("api/member/rewardCenter") { call -> val today = rebates(store.user(call), period(Calendar.DATE, 0))
            j("complete" to taskDone(today), "order_count" to today.size, "order_amount" to sum(today, "order_amount"), "task" to seed["reward_task"]) }
        server.route("api/member/rewardCalendar") { call -> val u = store.user(call)
            j("days" to rebates(u, call.str("date").ifEmpty { period(Calendar.MONTH, 0) }).groupBy { it.s("createtime").substring(8, 10) }.filterValues { taskDone(it) }.keys.toList()) }
        server.route("api/user/getDefaultAddress") { call -> val u = store.user(call)
            store.addresses.firstOrNull { it["user"] === u && it["is_default"] == true }?.let { OrderRoutes.addressRow(it) } }

        // merchant application
        server.route("api/shops/checkApply") { call -> val u = store.user(call)
            store.applies.lastOrNull { it["user"] === u }.let { j("is_apply" to (it != null), "status" to (it?.i("status") ?: 0), "reason" to it?.s("reason").orEmpty()) } }
        server.route("api/shops/apply") { call ->
            val u = store.user(call)
            if (listOf("name", "mobile", "apply_desc").any { call.str(it).isBlank() }) throw Refused(REFUSED, "请填写完整信息")
            store.applies += j("user" to u, "name" to call.str("name"), "mobile" to call.str("mobile"), "apply_desc" to call.str("apply_desc"), "status" to 0, "reason" to ""); null
        }

        // find: posts, comments, likes
        server.route("api/find/index") { call -> val u = store.userOrNull(call)
            j("is_member" to (u != null && store.isMember(u)), "list" to store.posts.sortedByDescending { it.l("createtime") }.page(call).map { post(it, u) }) }
        server.route("api/find/detail") { call -> post(store.posts.firstOrNull { it.l("id") == call.long("id") } ?: throw Refused(REFUSED, "动态不存在"), store.userOrNull(call)) }
        server.route("api/find/userFind") { call -> val u = store.user(call)
            store.posts.filter { it.l("user_id") == u.l("id") }.page(call).map { p -> post(p, u).let { it + ("goods" to (it["goods"] as? J)?.let { g -> j("id" to g["id"], "goods_name" to g["goods_name"], "image" to g["image"], "price" to g["price"]) }) } } }
        server.route("api/find/submit") { call ->
            val u = store.user(call)
            if (call.str("content").isBlank()) throw Refused(REFUSED, "请填写内容")
            store.posts += j("id" to store.id(), "user_id" to u.l("id"), "content" to call.str("content"), "createtime" to now(),
                "images" to call.str("images").split(',').filter { it.isNotBlank() }.map { url(it) }, "goods_id" to call.long("goods_id")); null
        }
        server.route("api/find/delete") { call -> val u = store.user(call)
            if (!store.posts.removeAll { it.l("id") == call.long("id") && it.l("user_id") == u.l("id") }) throw Refused(REFUSED, "动态不存在"); null }
        server.route("api/find/getCommentList") { call -> val u = store.userOrNull(call)
            store.comments.filter { it.l("post_id") == call.long("id") }.page(call).map { c ->
                val author = store.users.first { it.l("id") == c.l("user_id") }
                j("id" to c.l("id"), "content" to c.s("content"), "createtime" to timeText(c.l("createtime")), "reply_id" to c.l("reply_id"),
                    "likes" to store.likes.count { it.endsWith(":${c.l("post_id")}:${c.l("id")}") }, "like_article" to (u != null && "${u.l("id")}:${c.l("post_id")}:${c.l("id")}" in store.likes),
                    "is_mine" to (u === author), "user" to j("id" to author.l("id"), "nickname" to author.s("nickname"), "avatar" to url(author.s("avatar"))))
            } }
        server.route("api/find/submitComment") { call ->
            val u = store.user(call)
            if (call.str("content").isBlank()) throw Refused(REFUSED, "请填写评论内容")
            store.comments += j("id" to store.id(), "post_id" to call.long("id"), "user_id" to u.l("id"), "reply_id" to call.long("comment_id"), "content" to call.str("content"), "createtime" to now()); null
        }
        server.route("api/find/delComment") { call -> val u = store.user(call)
            if (!store.comments.removeAll { it.l("id") == call.long("comment_id") && it.l("user_id") == u.l("id") }) throw Refused(REFUSED, "评论不存在"); null }
        server.route("api/find/like") { call ->
            val key = "${store.user(call).l("id")}:${call.long("id")}:${if (call.int("type") == 0) 0 else call.long("comment_id")}"
            if (!store.likes.remove(key)) store.likes += key; null
        }
        server.route("api/find/getRelationGoods") { call -> store.user(call)
            store.goods.filter { it.s("goods_name").contains(call.str("search")) }.page(call).map { store.goodsRow(it) } }
    }
}
