package com.rt.market.fresh.track;

public class TrackCode {

    public final static String TRACK_CODE_104002 = "104002";           // 分享好友

    public final static String TRACK_CODE_104003 = "104003";           // 好友回复8折优惠券

    public final static String TRACK_CODE_104004 = "104004";           // 好友添加到购物车

    public final static String TRACK_CODE_104005 = "104005";           // 添加商品到购物车

    public final static String TRACK_CODE_104006 = "104006";           // 下单页面1皮肤

    public final static String TRACK_CODE_104007 = "104007";           // 下单页面2皮肤

    public final static String TRACK_CODE_104008 = "104008";           // 下单页面3皮肤

    public final static String TRACK_CODE_106032 = "106032";           // 普通毛玻璃立即购买

    public final static String TRACK_CODE_106033 = "106033";           // 会员毛玻璃下单1

    public final static String TRACK_CODE_106034 = "106034";           // 会员毛玻璃下单2

    public final static String TRACK_CODE_106035 = "106035";           // 毛玻璃任意点击

    public final static String TRACK_CODE_106036 = "106036";           // 非会员毛玻璃下单1

    public final static String TRACK_CODE_106037 = "106037";           // 非会员毛玻璃下单2

    public final static String TRACK_CODE_106038 = "106038";           // 毛玻璃关闭

    public final static String TRACK_CODE_106039 = "106039";

    // 100505 拉取购物车数据
    public final static String TRACK_CODE_100505 = "100505";

    /*页面曝光code*/
    public final static String TRACK_CODE_100019 = "100019";            // 自提点 大图
    public final static String TRACK_CODE_100020 = "100020";            // 到家服务 大图

    public final static String TRACK_CODE_100021 = "100021";            // 品类页
    public final static String TRACK_CODE_100022 = "100022";            // 分类菜单
    public final static String TRACK_CODE_100023 = "100023";            // 一级分类
    public final static String TRACK_CODE_100024 = "100024";            // 分类运营位
    public final static String TRACK_CODE_100025 = "100025";            // 二级分组
    public final static String TRACK_CODE_100026 = "100026";            // 品牌运营位
    public final static String TRACK_CODE_100027 = "100027";            // 品牌
    public final static String TRACK_CODE_100028 = "100028";            // 品牌商品

    public final static String TRACK_CODE_104025 = "104025";           // 今日菜市


    public final static String TRACK_CODE_100007 = "100007";         // 购物车-编辑
    public final static String TRACK_CODE_100028_5 = "100028";         // 购物车-清空

    public final static String TRACK_CODE_100009 = "100009";         // 购物车头部-购物车
    public final static String TRACK_CODE_100010 = "100010";         // 购物车头部-购买单
    public final static String TRACK_CODE_100011 = "100011";         // 购物车头部-收货地址

    public final static String TRACK_CODE_100076 = "100076";         // 当前可用购物车-添加
    public final static String TRACK_CODE_100514 = "100514";         // 当前可用购物车-删除

    public final static String TRACK_CODE_100077 = "100077";         // 未送达-收起/查看购物车
    public final static String TRACK_CODE_100078 = "100078";         // 收藏商品-收藏商品
    public final static String TRACK_CODE_100079 = "100079";         // 收藏商品-继续逛逛

    public final static String TRACK_CODE_100028_6 = "100028";         // 未送达-去其他门店逛逛

    public final static String TRACK_CODE_100081 = "100081";         // 推荐服务-到家服务
    public final static String TRACK_CODE_100082 = "100082";         // 推荐服务-自提点

    public final static String TRACK_CODE_100083 = "100083";         // 推荐服务-自提点选择[弹框]

    public final static String TRACK_CODE_106009 = "106009";         // 购物车头部-选择到家地址
    public final static String TRACK_CODE_106019 = "106019";         // 添加地址
    public final static String TRACK_CODE_106020 = "106020";         // 地址列表页

    public final static String TRACK_CODE_100095 = "100095";         // 详情头部-商品
    public final static String TRACK_CODE_100096 = "100096";         // 详情头部-评价
    public final static String TRACK_CODE_100097 = "100097";         // 详情头部-详情
    public final static String TRACK_CODE_100098 = "100098";         // 详情头部-分享
    public final static String TRACK_CODE_100099 = "100099";         // 详情头部-收藏
    public final static String TRACK_CODE_100100 = "100100";         // 分享商品
    public final static String TRACK_CODE_100101 = "100101";         // 收藏
    public final static String TRACK_CODE_100102 = "100102";         // 分享朋友圈
    public final static String TRACK_CODE_100167 = "100167"; // 分享微信好友


    public final static String TRACK_CODE_100029 = "100029";         // 品类页-自提点 按钮
    public final static String TRACK_CODE_100030 = "100030";         // 品类页-搜索栏
    public final static String TRACK_CODE_100031 = "100031";         // 品类页-购物车

    public final static String TRACK_CODE_100032 = "100032";         //一级分类
    public final static String TRACK_CODE_100033 = "100033";         //二级分组
    public final static String TRACK_CODE_100034 = "100034";         //分类运营位
    public final static String TRACK_CODE_100035 = "100035";         //商品列表

    public final static String TRACK_CODE_100036 = "100036";         //品牌运营位
    public final static String TRACK_CODE_100037 = "100037";         //品牌
    public final static String TRACK_CODE_100038 = "100038";         // 品牌商品
    public final static String TRACK_CODE_100028_3 = "100028";         // 品类-清空

    public final static String TRACK_CODE_104013 = "104013";         // 展示
    public final static String TRACK_CODE_104014 = "104014";         // 点击
    public final static String TRACK_CODE_104015 = "104015";         // 添加
    public final static String TRACK_CODE_104016 = "104016";         // 左滑
    public final static String TRACK_CODE_104017 = "104017";         // 加载
    public final static String TRACK_CODE_104018 = "104018";         // 添加列表按钮
    public final static String TRACK_CODE_104019 = "104019";         // 收藏按钮

    public final static String TRACK_CODE_100028_4 = "100028";         // 我的收藏-清空
    public final static String TRACK_CODE_104021 = "104021";         // 删除

    public final static String TRACK_CODE_100001 = "100001";        //+
    public final static String TRACK_CODE_100002 = "100002";        //-
    public final static String TRACK_CODE_100003 = "100003";        //数量

    public final static String TRACK_CODE_100004 = "100004";        //标签
    public final static String TRACK_CODE_100005 = "100005";        //规格
    public final static String TRACK_CODE_100006 = "100006";        //转赠

    public final static String TRACK_CODE_100051 = "100051";        //规格

    public final static String TRACK_CODE_100130 = "100130";        //点赞

    public final static String TRACK_CODE_100131 = "100131";        //评论

    public final static String TRACK_CODE_100126 = "100126";        //晒照

    public final static String TRACK_CODE_100127 = "100127";        //查看大图

    public final static String TRACK_CODE_100128 = "100128";        //编辑

    public final static String TRACK_CODE_106031 = "106031";        //保存

    public final static String TRACK_CODE_100132 = "100132";        // 查看更多

    public final static String TRACK_CODE_100133 = "100133";        // 取消

    public final static String TRACK_CODE_100134 = "100134";        // 验证码

    public final static String TRACK_CODE_100135 = "100135";        // 登陆

    public final static String TRACK_CODE_100136 = "100136";        // 关闭

    public final static String TRACK_CODE_100152 = "100152";        // 忘记密码

    public final static String TRACK_CODE_100153 = "100153";        // 密码

    public final static String TRACK_CODE_100154 = "100154";        // 注册

    public final static String TRACK_CODE_100162 = "100162";           // 不设置密码

    public final static String TRACK_CODE_100163 = "100163";           // 设置密码

    public final static String TRACK_CODE_100164 = "100164";           // 跳过

    public final static String TRACK_CODE_100119 = "100119";           //我要评论

    public final static String TRACK_CODE_100120 = "100120";           //住几层

    public final static String TRACK_CODE_100121 = "100121";           //建议我们
    public final static String TRACK_CODE_100122 = "100122";           //24小时
    public final static String TRACK_CODE_100123 = "100123";           //1-2小时
    public final static String TRACK_CODE_101001 = "101001";           // 拨打客服

    public final static String TRACK_CODE_104026 = "104026";           // 拨打商家电话
    public final static String TRACK_CODE_106001 = "106001";           // 子单展开
    public final static String TRACK_CODE_110001 = "110001";           // 子单展开布局
    public final static String TRACK_CODE_100137 = "100137";           // 查看我的优惠券
    public final static String TRACK_CODE_100138 = "100138";           // 优惠券说明
    public final static String TRACK_CODE_100139 = "100139";           // 有助力金
    public final static String TRACK_CODE_106025 = "106025";           // 助力金使用原则
    public final static String TRACK_CODE_100103 = "100103";           // 编辑肖像
    public final static String TRACK_CODE_100104 = "100104";           // 关闭对话框
    public final static String TRACK_CODE_100105 = "100105";           // 拍照
    public final static String TRACK_CODE_100106 = "100106";           // 从相册中选
    public final static String TRACK_CODE_100113 = "100113";           // 回复Fine
    public final static String TRACK_CODE_100114 = "100114";           // 查看quna链接
    public final static String TRACK_CODE_100115 = "100115";           // 查看代金券有用二字
    public final static String TRACK_CODE_100116 = "100116";           // 关闭
    public final static String TRACK_CODE_106026 = "106026";           // 参与计划

    public final static String TRACK_CODE_100117 = "100117";           // 省钱计划关闭

    public final static String TRACK_CODE_100118 = "100118";           // 省钱计划周计划


    /*我的*/
    public final static String TRACK_CODE_100168 = "100168";           // 我的页
    public final static String TRACK_CODE_106016 = "106016";           // 退款中的订单
    public final static String TRACK_CODE_106017 = "106017";           // 普通

    public final static String TRACK_CODE_106018 = "106018";           // 评价的订单
    public final static String TRACK_CODE_100073 = "100073";           // 联系客服
    public final static String TRACK_CODE_100074 = "100074";           // 意见反馈分割线

    public final static String TRACK_CODE_100028_7 = "100028";           // 意见反馈分割线

    public final static String TRACK_CODE_100015 = "100015";     //今日菜市入口
    public final static String TRACK_CODE_100016 = "100016";     // 今日菜市-查看列表
    public final static String TRACK_CODE_100017 = "100017";     // 今日菜市-列表-加入购物车
    public final static String TRACK_CODE_100018 = "100018";     // 今日菜市-列表-加入购物车-立即购买

    public final static String TRACK_CODE_100124 = "100124";     // 接口返回时拨打电话
    public final static String TRACK_CODE_100125 = "100125";     // 接口返回时拨打电话-跳过

    public final static String TRACK_CODE_100129 = "100129";     //  使用余额输密码

    public final static String TRACK_CODE_100166 = "100166";

    public final static String TRACK_CODE_104012 = "104012";     // 今日菜市-商品滑动

    public final static String TRACK_CODE_104011 = "104011";     // 今日菜市-分享好友

    public final static String TRACK_CODE_100012 = "100012";     // 今日菜市-快速购动作

    public final static String TRACK_CODE_100013 = "100013";     // 今日菜市-立即购动作

    public final static String TRACK_CODE_100014 = "100014";     //  今日菜市-进入购物车

    public final static String TRACK_CODE_100143 = "100143";     //  今日菜市-点击今日优选按钮中的 商品图区域

    public final static String TRACK_CODE_100144 = "100144";     //  今日菜市-点击商品横向列表商品

    public final static String TRACK_CODE_100145 = "100145";  // 今日菜市中的的优惠券按钮


    public final static String TRACK_CODE_100146 = "100146";  // 查看更多
    public final static String TRACK_CODE_106003 = "106003";  // 选择单品
    public final static String TRACK_CODE_106004 = "106004";  // 选择组合


    public final static String TRACK_CODE_100147 = "100147";  // 选择城市
    public final static String TRACK_CODE_100148 = "100148";  // 重新定位
    public final static String TRACK_CODE_100149 = "100149";  // 搜索
    public final static String TRACK_CODE_100028_8 = "100028";  // 城市
    public final static String TRACK_CODE_100151 = "100151";  // 点击更多

    public final static String TRACK_CODE_100040 = "100040";  // 全局搜索-顶部搜索框
    public final static String TRACK_CODE_100041 = "100041";  // 全局搜索-更多功能按钮
    public final static String TRACK_CODE_100042 = "100042";  // 全局搜索-搜索按钮

    public final static String TRACK_CODE_100043 = "100043";  // 全局搜索-三类结果滑动
    public final static String TRACK_CODE_100044 = "100044";  // 全局搜索-猜你喜欢滑动
    public final static String TRACK_CODE_100045 = "100045";  // 全局搜索-猜你喜欢加购 + / -


    public final static String TRACK_CODE_100046 = "100046";  // 全局搜索-筛选按钮
    public final static String TRACK_CODE_100047 = "100047";  // 全局搜索-商品加购
    public final static String TRACK_CODE_100048 = "100048";  // 全局搜索-查看全部按钮
    public final static String TRACK_CODE_100049 = "100049";  // 全局搜索-猜你喜欢更换

    public final static String TRACK_CODE_100140 = "100140";  // 优惠券模块
    public final static String TRACK_CODE_100141 = "100141";  // 优惠券模块滑动
    public final static String TRACK_CODE_100142 = "100142";  // 领取完成

    public final static String TRACK_CODE_100159 = "100159";  // 未支付的展开
    public final static String TRACK_CODE_100160 = "100160";  // 未支付-立即付款
    public final static String TRACK_CODE_100161 = "100161";  // 未支付-最上面修改地址
    public final static String TRACK_CODE_100084 = "100084";          // 自提点选择-
    public final static String TRACK_CODE_100085 = "100085";          // 查看菜谱
    public final static String TRACK_CODE_100086 = "100086";          // 毛玻璃25级
    public final static String TRACK_CODE_100087 = "100087";          // 档口查看更多
    public final static String TRACK_CODE_100088 = "100088";          // 我是卖家
    public final static String TRACK_CODE_100089 = "100089";          // 热门搜索
    public final static String TRACK_CODE_100090 = "100090";          // 大家还搜
    public final static String TRACK_CODE_100091 = "100091";          // 搜索补全
    public final static String TRACK_CODE_100092 = "100092";     // 档口个人中心
    public final static String TRACK_CODE_100093 = "100093";      // 无人机区
    public final static String TRACK_CODE_100094 = "100094";      // 无人机区-查看更多
    public final static String TRACK_CODE_106021 = "106021";      // 返回按钮
    public final static String TRACK_CODE_106022 = "106022";      // 热卖商品
    public final static String TRACK_CODE_106023 = "106023";      // 无人机常见问题
    public final static String TRACK_CODE_106024 = "106024";      // 档口商品条形码

    /*楼层*/
    public final static String TRACK_CODE_104009 = "104009";   //我的回复
    public final static String TRACK_CODE_104010 = "104010";   //分享商品
    public final static String TRACK_CODE_100052 = "100052";   //楼层 异常处理
    public final static String TRACK_CODE_106028 = "106028";   //领取优惠券的异常

    public final static String TRACK_CODE_100050 = "100050";   //商品详情 回复
    public final static String TRACK_CODE_100108 = "100108";   //确认支付
    public final static String TRACK_CODE_100109 = "100109";   //选择自提点
    public final static String TRACK_CODE_100110 = "100110";   //选择其他支付
    public final static String TRACK_CODE_100111 = "100111";   //订单详情 点击拨打电话
    public final static String TRACK_CODE_100112 = "100112";   //订单详情 选择自提点
    public final static String TRACK_CODE_100155 = "100155";   //搜索 扫一扫
    public final static String TRACK_CODE_106050 = "106050";   //扫一扫
    public final static String TRACK_CODE_100156 = "100156";   //全部商品 解冻
    public final static String TRACK_CODE_100157 = "100157";   //全部商品 去登录
    public final static String TRACK_CODE_100158 = "100158";   //全部商品 清空
    public final static String TRACK_CODE_104022 = "104022";   //返回
    public final static String TRACK_CODE_104023 = "104023";   //返回面包屑
    public final static String TRACK_CODE_100028_9 = "100028";   //返回首页


    /*结算页表情*/
    public final static String TRACK_CODE_106002 = "106002"; //添加表情
    public final static String TRACK_CODE_106005 = "106005";//整理表情
    public final static String TRACK_CODE_106010 = "106010"; //编辑预览
    public final static String TRACK_CODE_106012 = "106012"; //删除
    public final static String TRACK_CODE_106014 = "106014"; //编辑
    public final static String TRACK_CODE_100028_10 = "100028"; //查看代金券 有用
    public final static String TRACK_CODE_106006 = "106006"; //返回按钮
    public final static String TRACK_CODE_106007 = "106007";
    public final static String TRACK_CODE_106008 = "106008";
    public final static String TRACK_CODE_106030 = "106030";

    /*
    * 图片详情
    * */
    public final static String TRACK_CODE_100053 = "100053";   //返回
    public final static String TRACK_CODE_100054 = "100054";   //编辑
    public final static String TRACK_CODE_100055 = "100055";   //删除
    public final static String TRACK_CODE_100056 = "100056";   //清空
    public final static String TRACK_CODE_100057 = "100057";   //选择
    public final static String TRACK_CODE_100058 = "100058";   //常用表情
    public final static String TRACK_CODE_100059 = "100059";   //结算页表情
    public final static String TRACK_CODE_100060 = "100060";   //查看按钮
    public final static String TRACK_CODE_100061 = "100061";   //买过的文字
    public final static String TRACK_CODE_100062 = "100062";   //取消
    public final static String TRACK_CODE_100063 = "100063";   //删除
    public final static String TRACK_CODE_100064 = "100064";   //清空
    public final static String TRACK_CODE_100065 = "100065";   //选择
    public final static String TRACK_CODE_100066 = "100066";   //编辑
    public final static String TRACK_CODE_100067 = "100067";   //第一项
    public final static String TRACK_CODE_100028_2 = "100028";   //第二项
    public final static String TRACK_CODE_100069 = "100069";   //来自 毛玻璃按钮
    public final static String TRACK_CODE_100070 = "100070";   //来自 毛玻璃清空
    public final static String TRACK_CODE_100071 = "100071";   //来自 毛玻璃选择
    public final static String TRACK_CODE_100072 = "100072";   //来自 跳转的按钮

    /*
       * 支付宝支付
       * */
    public final static String TRACK_CODE_100165 = "100165";   //返回

    /*
       * 搜索宝贝
       * */
    public final static String TRACK_CODE_104001 = "104001";   //返回


}
