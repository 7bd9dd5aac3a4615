/*
 * Lets the user browse a set of desktop widget styles in a banner carousel, adjust the one on
 * screen through a list of setting panels, then save it to a JSON list in local storage and push
 * it to the launcher. onCreate either takes a style list from the intent or rebuilds a single
 * saved widget, and dealWidgetsBeanListToWidgetVHList turns the beans into preview holders. It
 * shows the first two at once and appends the rest later. Each page change calls loadCustomVH,
 * which rebuilds the settings list from panel holders that are created lazily and shared across
 * every widget. Saving runs login, then permission and membership checks, then validation, then
 * the cache write, then the desktop update.
 */
package com.prirovio.fundesktopcomponent.deskComponent.view

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.databinding.ActivityWidgetCustomBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemAirConditionThemeBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemBgColorBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemBlankBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemCarouselTimeBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemCityBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemClickAudioBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemCopyBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemEventCycleBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemEventDateBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemEventNameBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemFontColorBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemReplacePhotoBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemSelectPhotoBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemTemperatureBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemTimbreBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemTimeFormatBinding
import com.prirovio.fundesktopcomponent.databinding.CustomItemTransparentBgBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.BannerWidgetAdapter
import com.prirovio.fundesktopcomponent.deskComponent.adapter.BaseAdapter
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.AirConditionThemeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BlankVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CarouselTimeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CityVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ClickAudioVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CopyVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventCycleVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventDateVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventNameVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.SelectPhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TemperatureVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TimbreVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TimeFormatVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Anniversary01VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Battery07VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.ElectronicBadgeCircleVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.MorePhotoStyle02CarouselVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PhotoClickCarouselBigVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PhotoClickCarouselSmallVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun1VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun2VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.WeatherBig02VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.WeatherBig03VH
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.bean.checkShortcutPremission
import com.prirovio.fundesktopcomponent.deskComponent.bean.deviceManufacturer
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetPinResultReceiver
import com.prirovio.fundesktopcomponent.deskComponent.configure.isHaveCustom
import com.prirovio.fundesktopcomponent.deskComponent.factory.MediaPickCoordinator
import com.prirovio.fundesktopcomponent.deskComponent.factory.WidgetPanelBinder
import com.prirovio.fundesktopcomponent.deskComponent.factory.WidgetPanelHosts
import com.prirovio.fundesktopcomponent.deskComponent.factory.WidgetPanelRegistry
import com.prirovio.fundesktopcomponent.deskComponent.factory.WidgetPreviewFactory
import com.prirovio.fundesktopcomponent.deskComponent.factory.WidgetSaveValidation
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.helper.UserInfoMemberShipHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.mine.OpenVipDialog
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import com.prirovio.fundesktopcomponent.tracking.AbilityTracker
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import org.json.JSONObject

/**
 * 桌面小组件定制化界面
 */
class WidgetCustomActivity : BaseActivity() {
    /**
     * Inflated in onCreate before any other member touches a view. Every panel getter inflates its
     * item into binding.rvCustom, so none may run before onCreate.
     */
    private lateinit var binding: ActivityWidgetCustomBinding

    /**
     * 从我的组件进入时传入的已保存组件
     */
    private var singleWidgetCustomBean: WidgetCustomBean? = null

    /**
     * 组件预览轮播适配器
     */
    private var bannerWidgetAdapter: BannerWidgetAdapter? = null

    /**
     * 当前面板界面
     */
    var currentWidgetVH: BaseWidgetVH? = null

    /**
     * 这些ViewHolder是为了在切换到其他组件的时候 也可以显示 之前已经设置好的数据 包括图片路径
     */
    private var copyVH: CopyVH? = null
    /**
     * Each panel holder below is built at most once by its getter and then reused for every widget
     * page. Only at that first build is it seeded from singleWidgetCustomBean. A later widget gets
     * the same instance without being reseeded.
     */
    private var fontColorVH: FontColorVH? = null
    private var bgColorVH: BgColorVH? = null
    private var timbreVH: TimbreVH? = null
    private var transparentBgVH: TransparentBgVH? = null
    private var timeFormatVH: TimeFormatVH? = null
    /**
     * Three instances of one holder type that differ only in the label given at creation. Unlike
     * most panels, they are never seeded from the saved widget.
     */
    private var replacePhoto01VH: ReplacePhotoVH? = null
    private var replacePhoto02VH: ReplacePhotoVH? = null
    private var replacePhoto03VH: ReplacePhotoVH? = null
    private var selectPhotoVH: SelectPhotoVH? = null
    private var carouselTimeVH: CarouselTimeVH? = null
    private var airConditionThemeVH: AirConditionThemeVH? = null
    /**
     * Built in onCreate before the first loadCustomVH can run. It is the same instance that
     * loadCustomVH appends to any widget whose panel metadata asks for a trailing blank.
     */
    private lateinit var blankVH: BlankVH
    private var clickAudioVH: ClickAudioVH? = null
    /**
     * Also handed out through the public obtainCityVH, so code outside this activity reaches the
     * same cached instance.
     */
    private var cityVH: CityVH? = null
    private var temperatureVH: TemperatureVH? = null
    private var eventNameVH: EventNameVH? = null
    private var eventDateVH: EventDateVH? = null
    private var eventCycleVH: EventCycleVH? = null

    /**
     * 当前小组件的尺寸类型
     */
    private var sizeType: String? = null

    /**
     * 上级页面传入的组件栏目名
     */
    private var titleName: String? = null

    /**
     * Registered in onCreate for the "add_widget_action" broadcast as not exported. It is
     * unregistered and set back to null in onDestroy.
     */
    private var widgetPinResultReceiver: WidgetPinResultReceiver? = null

    /**
     * 按需创建的媒体选择协调器
     */
    private val mediaPickCoordinator by lazy { MediaPickCoordinator(this) }

    /**
     * 处理登录页返回结果
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            // Only result code 1100 from the code-login screen is handled, and any other result is
            // ignored. The check runs only when the current widget has userRange 2. It reads the
            // user cache again here because the login just finished.
            CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS -> {
                currentWidgetVH?.let { widgetVH ->
                    val cache = widgetVH.widgetCustomBean
                    if (cache != null) {
                        if (cache.userRange == 2) {
                            val userInfoCache = UserInfoCache.getCache(this)
                            if (userInfoCache != null) {
                                if (userInfoCache.memberStatus != 2) {
                                    /**
                                     * 非会员用户使用会员组件，跳转开通会员
                                     */
                                    jumpToVipOpenActivity()
                                }
                            } else {
                                /**
                                 * 未获取到用户信息时同样跳转开通会员
                                 */
                                jumpToVipOpenActivity()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs on every return to the foreground, so a login finished on another screen updates the
     * shared token and uid in Constant. Without a cached login, the previous values stay as they
     * are.
     */
    override fun onResume() {
        super.onResume()
        LoginInfoCache.getCache(this)?.let {
            Constant.token = it.accessToken
            Constant.uid = it.userId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the base class colour mode with this background colour before the layout is
        // attached.
        customColorMode(this, "#F3F5F7", true)
        binding = ActivityWidgetCustomBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        // The settings list is a vertical list, and loadCustomVH swaps its adapter on every page
        // change.
        binding.rvCustom.layoutManager = LinearLayoutManager(mContext)

        // Must exist before the coroutine below calls loadCustomVH, so it is built before that
        // launch.
        blankVH =
            BlankVH(CustomItemBlankBinding.inflate(mLayoutInflater, binding.rvCustom, false))

        // Wires the toolbar and save button before any widget is loaded, so a tap can arrive while
        // currentWidgetVH is still null. The save path returns quietly in that case.
        clickListener()

        // Defaults to 0 when the extra is missing, and 0 means dealWidgetsBeanListToWidgetVHList
        // does no swap.
        val currentPosition = intent.getIntExtra("currentPosition", 0)
        //从组件样式列表进入时传入的组件列表
        val widgetList: ArrayList<WidgetsBean>? = IntentCompat.getParcelableArrayListExtra(
            intent,
            "widgetList",
            WidgetsBean::class.java
        )
        // May be null. Analytics then fall back to the bean's widgetColumnName, and new saves keep
        // the bean's own column name.
        titleName = intent.getStringExtra("titleName")
        /**
         * 从我的组件进入时传入的已保存组件
         */
        singleWidgetCustomBean =
            IntentCompat.getParcelableExtra(intent, "WidgetCustomBean", WidgetCustomBean::class.java)
        // Building holders suspends, so it runs in lifecycleScope and is cancelled with the
        // activity. The receiver registration below does not wait for it.
        lifecycleScope.launch {
            // Two entry modes: a null saved bean means a list of styles to browse, and a non-null
            // one means a single saved widget being edited.
            if (singleWidgetCustomBean == null) {
                dealWidgetsBeanListToWidgetVHList(widgetList, currentPosition)
            } else {
                /**
                 * 从我的组件进入：按组件名称在已缓存的组件列表中同步widgetId
                 */
                if (CacheConfig.isHaveCache(
                        mContext,
                        "my_widget_list.json"
                    )
                ) {
                    // Both a missing file and empty content leave myWidgetList null, and the
                    // widgetId then stays as it came in the intent.
                    val jsonString =
                        FileCache.readData(mContext, "my_widget_list.json")
                    val myWidgetList: ArrayList<WidgetCustomBean>? =
                        if (jsonString.isNullOrEmpty()) {
                            null
                        } else {
                            GsonUtil.gson.fromJson(
                                jsonString,
                                object :
                                    TypeToken<ArrayList<WidgetCustomBean>>() {}.type
                            )
                        }

                    if (myWidgetList != null) {
                        // Matches on widgetName, which new saves write as "prefix#n", and takes
                        // the first match. Its widgetId is copied onto the bean from the intent,
                        // so later steps use the id kept in the stored list.
                        val singleWidgetCustomInWidgetListBean = myWidgetList.firstOrNull {
                            it.widgetName == singleWidgetCustomBean?.widgetName
                        }
                        if (singleWidgetCustomInWidgetListBean != null) {
                            singleWidgetCustomBean?.widgetId =
                                singleWidgetCustomInWidgetListBean.widgetId
                        }
                    }
                }

                /**
                 * 只构建当前组件类型的单个组件
                 */
                val mainWidgetBean =
                    WidgetsBean(widgetType = singleWidgetCustomBean!!.widgetType)
                // The saved column name replaces any titleName extra, so analytics and the later
                // save use the widget's own column.
                titleName = singleWidgetCustomBean?.widgetColumnName

                //构建小组件列表
                val filterList = arrayListOf(mainWidgetBean)
                // A one-item list at position 0 means no swap, a single holder and no appending.
                // That holder then gets the saved bean as its configuration.
                dealWidgetsBeanListToWidgetVHList(filterList, 0)
            }
        }

        // Created fresh for each activity instance. The same field is what onDestroy uses to
        // unregister it.
        widgetPinResultReceiver = WidgetPinResultReceiver()
        val filter = IntentFilter()
        filter.addAction("add_widget_action")
        // On API 33 and above, the flag goes straight to the platform call. Below that,
        // ContextCompat.registerReceiver applies the same not-exported handling for older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(widgetPinResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(
                mContext,
                widgetPinResultReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        //显示提示右侧按钮
        binding.toolbar.isShowRightTextView(
            !(!deviceManufacturer.contains("xiaomi", ignoreCase = true)
                    && !deviceManufacturer.contains("oppo", ignoreCase = true)
                    && !deviceManufacturer.contains("vivo", ignoreCase = true))
        )
    }

    /**
     * 点击事件
     */
    private fun clickListener() {
        //toolbar返回事件
        binding.toolbar.setOnLeftClick { finish() }
        //toolbar右侧按钮
        binding.toolbar.setOnRightClick { showAddWidgetToDesktopExplainTutorial() }
        //保存组件，未登录时先登录
        binding.llSaveWidget.setOnSingleClickListener {
            // With no cached user, checkLogin starts a login flow and returns false. This tap then
            // only logs in, and the user must tap again to save.
            if (checkLogin()) {
                saveWidgetByClick()
            }
        }
    }

    /**
     * 根据类型不同，组件控件返回不同，或者控件中的自定义数据不同，加载不同的列表界面
     * @param widgetList [WidgetsBean] 组件信息对象列表   (用于处理生成对应的WidgetViewHolder)
     * @param currentPosition [Int] 处理当前选择的组件样式位置(用于得到当前选择的位置 并设置在首位)
     */
    private suspend fun dealWidgetsBeanListToWidgetVHList(
        widgetList: ArrayList<WidgetsBean>?,
        currentPosition: Int
    ) {
        // A null list leaves the screen with no banner adapter, no current holder and an empty
        // settings list.
        if (widgetList == null) return // 如果widgetBeanList为空，则直接返回

        //交换
        if (currentPosition != 0) {
            // 如果当前选择的组件样式位置不是首位，则交换首位和当前选择位置上的元素
            val temp = widgetList[0]
            // Moves the chosen style to index 0 so it becomes the first page and the current
            // holder. For example, position 3 in [A, B, C, D] gives [D, B, C, A]. The swap changes
            // the caller's list, and currentPosition must be a valid index.
            widgetList[0] = widgetList[currentPosition]
            widgetList[currentPosition] = temp
        }

        /**
         * 去除资源ID或样式编码重复的组件
         */
        val finalWidgetList = ArrayList<WidgetsBean>().apply {
            // Keeps the first bean for each key. Beans with a non-empty resId clash on an equal
            // resId, and beans with an empty resId clash on an equal componentStyleCode. A bean
            // with a resId never clashes with one that has none. For example, [r1, r1, (no id,
            // s1), (no id, s1), r2] keeps r1, (no id, s1) and r2. Beans styled "jiewan" are left
            // out before any comparison.
            outer@ for (i in widgetList) {
                // 跳过 jiewan 样式
                if (i.componentStyleCode == "jiewan") continue@outer

                // Compares against the beans already kept, so the list keeps its order after the
                // swap and the chosen style stays first.
                for (j in this) {
                    if (
                        i.resId.isNotEmpty() && j.resId.isNotEmpty()
                        && (i.resId == j.resId
                                )
                        ||
                        (i.resId.isEmpty()
                                && j.resId.isEmpty()
                                && i.componentStyleCode == j.componentStyleCode
                                )
                    ) continue@outer
                }
                add(i)
            }
        }


        // 一次加载并展示两个组件，之后再添加剩余组件
        val widgetVHLists = ArrayList<BaseWidgetVH>()
        // At most two holders are built before the banner appears, so the first page shows without
        // waiting for the whole list. Five beans give 2, and one bean gives 1.
        val initialLoadCount = 2.coerceAtMost(finalWidgetList.size) // 控制初次加载的组件数量
        // 加载初次展示的两个组件
        var index = 0
        // index moves on even when createWidgetVH returns null. A bean the factory can't build is
        // skipped, and the loop may use more than two beans to get two holders.
        while (widgetVHLists.size < initialLoadCount && index < finalWidgetList.size) {
            val widgetsBean = finalWidgetList[index]
            val builtVH = createWidgetVH(widgetsBean)
            index++
            builtVH?.let {
                // Only the first holder actually built gets the saved bean, and only when editing
                // a saved widget. The preset rules were already skipped for it inside
                // createWidgetVH.
                singleWidgetCustomBean?.let { savedBean ->
                    if (widgetVHLists.isEmpty()) {
                        /**
                         * 从我的组件进入时，首个组件使用已保存的配置
                         */
                        it.widgetCustomBean = savedBean
                        /**
                         * 不再加载默认的自定义配置
                         */
                        it.isLoadDefaultWidgetCustom = false
                    }
                }

                widgetVHLists.add(it)
            }
        }

        // If none of the beans tried so far could be built, the method stops here and never tries
        // the remaining beans.
        if (widgetVHLists.isEmpty()) return  // 如果widgetVHLists为空，则直接返回
        /**
         * 首个组件作为当前组件
         */
        currentWidgetVH = widgetVHLists[0]

        // Assigned only here, from the first holder's type, and it decides the side padding in
        // applyBannerGalleryPadding. A type mapped to neither "2x2" nor "2x4" leaves the padding
        // unchanged.
        sizeType =
            WidgetConfig.widgetStyleMap[currentWidgetVH!!.widgetCustomBean.widgetType]



        // userRange 2 is the value that shows the VIP badge. The same value makes saving check
        // membership first.
        if (currentWidgetVH!!.widgetCustomBean.userRange == 2) {
            binding.ivVip.visibility = View.VISIBLE
        } else {
            binding.ivVip.visibility = View.GONE
        }
        // Shows the first holder's actionInfo hint. loadCustomVH sets it again for every later
        // page.
        binding.tvTip.text = currentWidgetVH?.actionInfo
        // 设置适配器并展示两个初始组件
        loadWidgetVHItem(widgetVHLists, finalWidgetList.size)
        /**
         * 部分组件需要等待预览视图完成布局
         */
        if (currentWidgetVH is MorePhotoStyle02CarouselVH) {
            // These waits are fixed delays, not layout callbacks. The two type checks exclude each
            // other, so at most 300 ms is added before the first panel loads.
            delay(300)
        }
        if (
            currentWidgetVH is Anniversary01VH ||
            currentWidgetVH is WeatherBig02VH ||
            currentWidgetVH is WeatherBig03VH
        ) {
            delay(300)
        }
        // The first page's panel is loaded directly here. The page-change listener only covers
        // later selections.
        loadCustomVH(currentWidgetVH!!)

        // 如果还有剩余组件，继续逐帧分批添加
        if (index < finalWidgetList.size) {
            // A 16 ms pause, about one frame at 60 Hz, lets the first pages draw before the
            // remaining holders are built.
            delay(16)
            appendRemainingWidgetVHs(finalWidgetList, index)
        }
    }

    /**
     * 根据组件类型 判断不同组件的处理
     * 定制过的组件保存到我的组件
     */
    private fun saveWidgetByClick() {
        // Only on devices whose manufacturer name contains this vendor string, a missing shortcut
        // permission shows the guide dialog and stops the save. On other devices this check is
        // skipped.
        if (!checkShortcutPremission(mContext)
            && deviceManufacturer.contains("xiaomi", ignoreCase = true)
        ) {
            showDesktopShortcutsDialog()
        } else {
            //会员组件需先校验会员身份，普通用户无权使用
            if (currentWidgetVH?.widgetCustomBean?.userRange == 2) {
                // Membership is fetched fresh on each save of a userRange 2 widget. Only a
                // positive answer in the callback continues to cacheAndSaveToMyWidget.
                UserInfoMemberShipHelper(lifecycleScope)
                    .getMemberShip(
                        this,
                        object :
                            UserInfoMemberShipHelper.MemberShipCallback {
                            override fun isVip(isVip: Boolean) {
                                if (isVip) {
                                    cacheAndSaveToMyWidget()
                                } else {
                                    jumpToVipOpenActivity()
                                }
                            }
                        })
            } else {
                // Widgets outside userRange 2 go straight to caching and pinning once the user is
                // logged in.
                cacheAndSaveToMyWidget()
            }
        }
    }

    /**
     * Check login
     * 检测是否登录
     */
    private fun checkLogin(): Boolean {
        // Returns true at once when a user is cached. Otherwise it starts one-key login and
        // returns false right away, and the outcome arrives later through the callbacks.
        if (UserInfoCache.getCache(this) == null) {
            LoginHelper(lifecycleScope)
                .startOneKeyLogin(this, "保存组件", object : LoginHelper.LoginCallback {
                    // A successful login only rechecks membership for a userRange 2 widget. It
                    // never goes on to save.
                    override fun onSuccess(userInfo: UserInfo) {
                        currentWidgetVH?.let { widgetVH ->
                            widgetVH.widgetCustomBean?.let { cache ->
                                if (cache.userRange == 2) {
                                    if (userInfo.memberStatus != 2) {
                                        jumpToVipOpenActivity()
                                    }
                                }
                            }
                        }
                    }

                    // If one-key login fails, the code-login screen opens through
                    // activityResultLauncher with the entry point passed on. Its result is handled
                    // in the launcher callback above.
                    override fun onOneKeyLoginFailure(entryPoint: String) {
                        val intent = Intent(
                            this@WidgetCustomActivity,
                            CodeLoginDialogActivity::class.java
                        ).putExtra("entryPoint", entryPoint)
                        activityResultLauncher.launch(intent)
                    }
                })
            return false
        }
        return true
    }

    /**
     * 跳转会员开通界面
     */
    private fun jumpToVipOpenActivity() {
        // The helper chooses how to present the upgrade. This callback handles only the dialog
        // case, tagged with the VIP_COMPONENT source.
        OpenVipTypeHelper(lifecycleScope)
            .jumpToOpenVipActivity(
                this,
                SourceFeature.VIP_COMPONENT.value,
                object : OpenVipTypeHelper.OnOpenVipCallBack {
                    override fun onOpenVipDialog() {
                        super.onOpenVipDialog()
                        //显示开通会员弹窗
                        val dialog = OpenVipDialog(SourceFeature.VIP_COMPONENT.value)
                        dialog.show(supportFragmentManager, "OpenVipDialog")
                    }
                })
    }


    /**
     * 缓存 开始一系列 保存到系统桌面操作
     */
    private fun cacheAndSaveToMyWidget() {
        // Loads the whole stored list, adds or replaces the current bean, writes the list back and
        // then updates the desktop. A missing file or empty content starts from an empty list.
        lifecycleScope.launch {
            //修改增加定制化参数
            val myWidgetList = ArrayList<WidgetCustomBean>()
            //获取本地小组件列表Json数组
            if (CacheConfig.isHaveCache(mContext, "my_widget_list.json")) {
                //读取缓存 小组件列表
                val jsonString =
                    FileCache.readData(mContext, "my_widget_list.json")
                val widgetList: ArrayList<WidgetCustomBean>? = if (jsonString.isNullOrEmpty()) {
                    null
                } else {
                    GsonUtil.gson.fromJson(
                        jsonString,
                        object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
                    )
                }
                if (widgetList != null) {
                    myWidgetList.addAll(widgetList)
                }
            }
            // The update flag is set through the base class before validation runs.
            if (singleWidgetCustomBean != null) {
                /**
                 * 从我的组件进入，标记为更新已有组件
                 */
                setSingleWidgetUpdate(true)
            }
            /**
             * 当前组件
             */
            val currentWidgetVH = this@WidgetCustomActivity.currentWidgetVH ?: return@launch
            // A widget type with no registered preview ends the save with no message to the user.
            val preview = WidgetPreviewFactory.get(currentWidgetVH.widgetType) ?: return@launch
            // Failed shows its message and runs the optional recover action. Nothing is cached or
            // pushed to the desktop in that case.
            when (val validate = preview.validateBeforeSave(currentWidgetVH, this@WidgetCustomActivity)) {
                is WidgetSaveValidation.Failed -> {
                    MyToast(mContext, validate.message).show()
                    validate.recover?.invoke()
                    return@launch
                }
                WidgetSaveValidation.Success -> Unit
            }
            // The preview's defaultSaveName becomes the name prefix for a new widget. When
            // editing, the existing name is kept.
            updateWidgetNameAndCache(currentWidgetVH, preview.defaultSaveName, myWidgetList)
            // 保存到系统桌面
            val success = createWidgetToDesktop(mContext, currentWidgetVH.widgetCustomBean!!)
            // When editing a saved widget, the screen always closes after the toast. When browsing
            // styles, the user stays on the screen to save more.
            if (singleWidgetCustomBean != null) {
                // 从我的组件点击的只弹出Toast信息后关闭界面
                if (success) {
                    Toast.makeText(mContext, "组件信息修改成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(mContext, "组件信息未同步到桌面", Toast.LENGTH_SHORT).show()
                }
                finish()
                return@launch
            } else if (success) {
                //Toast提示：请到桌面查看或添加小组件
                Toast.makeText(mContext, "请到桌面查看或添加小组件", Toast.LENGTH_SHORT).show()
            } else {
                /**
                 * 保存到系统桌面失败时提示相同内容
                 */
                Toast.makeText(
                    mContext,
                    "请到桌面查看或添加小组件",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 更新组件名称 和 缓存组件对象信息
     * @param widgetVH [BaseWidgetVH] 组件VH
     * @param widgetName [String] 组件名称
     * @param myWidgetList [ArrayList] 我的组件列表
     */
    private fun updateWidgetNameAndCache(
        widgetVH: BaseWidgetVH,
        widgetName: String,
        myWidgetList: ArrayList<WidgetCustomBean>
    ) {
        // Editing replaces the existing entry and keeps its name instead of adding a new numbered
        // one.
        if (singleWidgetCustomBean != null) {
            // 修改此组件
            updateSingleWidgetAndCache(widgetVH, myWidgetList)
            return
        }
        //此代码可以保证每个类型的组件保存的具有不同的名称 Key
        val index =
            getWidgetCountByType(widgetVH.widgetCustomBean.widgetType, myWidgetList) + 1
        widgetVH.widgetCustomBean.widgetName = "$widgetName#$index"
        // A null titleName keeps whatever column name the bean already has.
        titleName?.let { columnName -> widgetVH.widgetCustomBean.widgetColumnName = columnName }
        //记录是否定制
        widgetVH.widgetCustomBean.isHaveCustom =
            isHaveCustom(widgetVH.widgetCustomBean)
        // Appended at the end, so new widgets come last in the stored list.
        myWidgetList.add(widgetVH.widgetCustomBean)
        // 缓存到本地小组件列表中
        CacheConfig.cache(
            mContext,
            "my_widget_list.json",
            myWidgetList
        )

        // Analytics are sent only after the list has been written to the cache.
        insertCodeClickSaveWidget(widgetVH)
    }

    /**
     * 更新组件
     */
    private fun updateSingleWidgetAndCache(
        widgetVH: BaseWidgetVH,
        myWidgetList: ArrayList<WidgetCustomBean>
    ) {
        widgetVH.widgetCustomBean.isHaveCustom =
            isHaveCustom(widgetVH.widgetCustomBean)
        // Looks up by widgetName, removes the first match and appends the edited bean, so an
        // edited widget moves to the end of the list. With no match, the bean is just appended.
        val index =
            myWidgetList.indexOfFirst { it.widgetName == widgetVH.widgetCustomBean.widgetName }
        if (index != -1) myWidgetList.removeAt(index)
        myWidgetList.add(widgetVH.widgetCustomBean)
        CacheConfig.cache(
            mContext,
            "my_widget_list.json",
            myWidgetList
        )
        insertCodeClickSaveWidget(widgetVH)
    }

    /**
     * Sends the same fields to two places: a JSON event through the base class
     * insertCodeClickEvent, and AbilityTracker. The key named widgetId carries widgetType.
     */
    fun insertCodeClickSaveWidget(widgetVH: BaseWidgetVH) {
        // 上报点击“保存到我的组件”事件
        var paramsStr = JSONObject()
            .put(
                "widgetColumnName",
                titleName ?: widgetVH.widgetCustomBean.widgetColumnName
            )
            .put(
                "isVipWidget",
                widgetVH.widgetCustomBean.userRange == 2
            )
            .put(
                "widgetName",
                widgetVH.widgetCustomBean.widgetName
            )
            .put(
                "widgetId",
                widgetVH.widgetCustomBean.widgetType
            )
            .put(
                "isHaveCustom",
                widgetVH.widgetCustomBean.isHaveCustom
            )
            .put(
                "resId",
                widgetVH.widgetCustomBean.resId
            )
            .put(
                "resType",
                widgetVH.widgetCustomBean.resType
            )
            .toString()
        insertCodeClickEvent(
            WidgetCustomActivity::class.java,
            "click_save_widgets",
            paramsStr,
            "点击按钮“保存到我的组件”",
            "HomePageActivity",
            ""
        )
        AbilityTracker.trackWidget(
            this,
            "click_save_widgets",
            titleName ?: widgetVH.widgetCustomBean.widgetColumnName,
            widgetVH.widgetCustomBean.userRange == 2,
            widgetVH.widgetCustomBean.widgetName,
            widgetVH.widgetCustomBean.widgetType,
            widgetVH.widgetCustomBean.isHaveCustom,
            widgetVH.widgetCustomBean.resId,
            widgetVH.widgetCustomBean.resType
        )
    }

    /**
     * 获取 我的组件列表 中 同种组件类型的数量
     * @param name [String] 组件类型
     * @param myWidgetList [ArrayList] 我的组件列表
     */
    private fun getWidgetCountByType(
        name: String?,
        myWidgetList: List<WidgetCustomBean>
    ): Int {
        // An exact match on widgetType, so a null name counts the stored beans whose type is also
        // null.
        return myWidgetList.count { name == it.widgetType }
    }

    /**
     * 创建组件信息对象VH 根据信息
     * @param widgetsBean 组件信息
     * @return 组件VH
     */
    private suspend fun createWidgetVH(widgetsBean: WidgetsBean): BaseWidgetVH? {
        // Returns null when the factory has nothing for this bean, and callers skip it. Once
        // editing, it returns before the preset rules, so the caller's saved bean is what the
        // holder ends up with.
        val vh = WidgetPreviewFactory.createAndApplyMeta(widgetsBean, this, binding.bannerWidget)
            ?: return null
        // 从我的组件进入时保留已保存的配置，不应用预置资源
        if (singleWidgetCustomBean != null) return vh
        // Writes preset resources chosen by componentStyleCode and the bean's rules into the
        // holder's own widgetCustomBean before anything is shown.
        WidgetNormalResourceHelper.applyRules(
            this,
            widgetsBean.componentStyleCode,
            widgetsBean.normalResourceRules,
            vh.widgetCustomBean
        )
        // Called only after applyRules, so holders are never told about presets while a saved
        // widget is being edited.
        vh.dispatchPresetResourcesApplied()
        return vh
    }

    /**
     * Append remaining widget VHs
     * 逐个追加剩余组件
     */
    private suspend fun appendRemainingWidgetVHs(
        widgetBeanList: List<WidgetsBean>,
        startIndex: Int
    ) {
        // If the banner adapter was never created, nothing is appended.
        val adapter = bannerWidgetAdapter ?: return
        var index = startIndex
        while (index < widgetBeanList.size) {
            // Checks coroutine cancellation and activity shutdown before each bean, so leaving the
            // screen stops appending between beans.
            currentCoroutineContext().ensureActive()
            if (isDestroyed || isFinishing) return
            val remainingComponent = widgetBeanList[index]
            // yield follows only a successful append. A bean that can't be built moves straight on
            // to the next.
            createWidgetVH(remainingComponent)?.let { remainingVH ->
                adapter.append(remainingVH)
                // 添加完毕后 让出执行权，不阻塞UI线程
                yield()
            }
            index++
        }
    }

    /**
     * 预置资源应用完成后通知对应组件
     */
    private fun BaseWidgetVH.dispatchPresetResourcesApplied() {
        // Only these six holder types react to the notification, and every other type ignores it.
        when (this) {
            is ElectronicBadgeCircleVH -> onPresetResourcesApplied()
            is RockingFun1VH -> onPresetResourcesApplied()
            is RockingFun2VH -> onPresetResourcesApplied()
            is PhotoClickCarouselSmallVH -> onPresetResourcesApplied()
            is PhotoClickCarouselBigVH -> onPresetResourcesApplied()
            is Battery07VH -> onPresetResourcesApplied()
        }
    }

    /**
     * totalCount is the deduplicated bean count, not the number of holders built so far. The
     * indicator therefore shows every page before appending ends, with the count kept at 1 or more
     * and the current item at 0 or more.
     */
    private fun showBannerIndicator(totalCount: Int) {
        if (isDestroyed || isFinishing) return
        binding.bannerWidget.setIndicator(CircleIndicator(this))
        //判断并得到当前选中界面下标
        val currentIndex = binding.bannerWidget.currentItem.coerceAtLeast(0)
        binding.bannerWidget.indicator?.onPageChanged(totalCount.coerceAtLeast(1), currentIndex)
    }

    /**
     * 加载组件预览轮播
     * @param list
     */
    private fun loadWidgetVHItem(list: MutableList<BaseWidgetVH>, totalCount: Int) {

        //画廊效果
        applyBannerGalleryTransformers()
        // Padding is applied now using the display width if the banner is not measured yet, and
        // again after layout through the post below.
        applyBannerGalleryPadding()

        // Created from the first batch of holders only. appendRemainingWidgetVHs adds the rest
        // through adapter.append.
        bannerWidgetAdapter = BannerWidgetAdapter(list)
        binding.bannerWidget.setAdapter(
            bannerWidgetAdapter
        )

        binding.bannerWidget.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // getOrNull returns null for a position outside the list given here, and the current
            // panel then stays as it is.
            override fun onPageSelected(position: Int) {
                // 切换组件时加载对应的自定义面板
                list.getOrNull(position)?.let { loadCustomVH(it) }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        showBannerIndicator(totalCount)
        // 尺寸在绑定后才稳定，延后再校正两侧露出边
        binding.bannerWidget.post { applyBannerGalleryPadding() }
    }

    /**
     * 设置画廊效果
     */
    private fun applyBannerGalleryTransformers() {
        // Sets the banner library's gallery effect with these fixed values, before the padding is
        // worked out.
        binding.bannerWidget.setBannerGalleryEffect(40, 8, 0.9F)
    }

    /**
     * 为 ViewPager2 内 RecyclerView 加左右 padding，
     * 使中间卡居中、两侧露出上一张/下一张。
     */
    private fun applyBannerGalleryPadding() {
        val density = resources.displayMetrics.density
        // 4 dp in pixels, rounded to the nearest whole pixel. At density 2.75, 4 × 2.75 + 0.5 =
        // 11.5, which gives 11.
        val dp4 = (4f * density + 0.5f).toInt()
        val bannerWidth = binding.bannerWidget.width
        // Before layout the banner width is 0, so the full display width is used instead.
        val availableWidth = if (bannerWidth > 0) bannerWidth else resources.displayMetrics.widthPixels
        val widgetWidth = when (sizeType) {
            "2x2" -> resources.getDimensionPixelSize(R.dimen.widget_item_2x2_size)
            "2x4" -> resources.getDimensionPixelSize(R.dimen.widget_item_2x4_width)
            else -> return
        }
        // With a banner 1080 px wide, a widget 480 px wide and density 3 (dp4 = 12), each side
        // gets (1080 − 480) / 2 − 12 = 288 px. A widget wider than the banner gives 0.
        val sidePad = ((availableWidth - widgetWidth) / 2 - dp4).coerceAtLeast(0)
        // ViewPager2 keeps its RecyclerView as its first child. Turning clipToPadding off lets the
        // pages on either side draw into the padding.
        val child = binding.bannerWidget.viewPager2.getChildAt(0)
        if (child is RecyclerView) {
            child.setPadding(sidePad, child.paddingTop, sidePad, child.paddingBottom)
            child.clipToPadding = false
        }
    }

    /**
     * 加载相应自定义VH
     * @param widgetViewHolder
     */
    fun loadCustomVH(widgetViewHolder: BaseWidgetVH) {
        // Set first, so the save and result handlers act on whichever page was shown last.
        currentWidgetVH = widgetViewHolder
        // With no registry entry, the title is empty and no blank item is added.
        val panelMeta = WidgetPanelRegistry.get(widgetViewHolder.widgetType)
        binding.toolbar.setTitleText(panelMeta?.title ?: "")
        // Gives the holder the panelHosts getters, which create or reuse the shared panel holders
        // for its list.
        WidgetPanelBinder.bind(widgetViewHolder, panelHosts)
        if (panelMeta?.appendBlank == true) {
            // Added after binding, so the blank sits at the end of the holder's list.
            widgetViewHolder.viewHolderList?.add(blankVH)
        }

        currentWidgetVH?.apply {
            // A holder with a null list leaves the settings list with no adapter.
            binding.rvCustom.adapter = viewHolderList?.let {
                BaseAdapter(it)
            }
            Log.e("FAN", "loadCustomVH: adapter")
            // Repeats the VIP badge rule from the first load, so the badge follows the selected
            // page.
            if (widgetCustomBean!!.userRange == 2) {
                binding.ivVip.visibility = View.VISIBLE
            } else {
                binding.ivVip.visibility = View.GONE
            }
            binding.tvTip.text = actionInfo
            // Fires a view event each time a page's panel loads, including when the user switches
            // back to an earlier page.
            var paramsStr = JSONObject()
                .put(
                    "widgetColumnName",
                    titleName ?: widgetViewHolder.widgetCustomBean.widgetColumnName
                )
                .put(
                    "isVipWidget",
                    widgetViewHolder.widgetCustomBean.userRange == 2
                )
                .put(
                    "widgetName",
                    widgetViewHolder.widgetCustomBean.widgetName
                )
                .put(
                    "widgetId",
                    widgetViewHolder.widgetCustomBean.widgetType
                )
                .toString()
            // 上报组件详情加载事件
            insertCodeClickEvent(
                WidgetCustomActivity::class.java,
                "view_widget",
                paramsStr,
                "成功加载组件详情界面",
                "HomePageActivity",
                ""
            )
            AbilityTracker.trackWidget(
                this@WidgetCustomActivity,
                "view_widget",
                titleName ?: widgetViewHolder.widgetCustomBean.widgetColumnName,
                widgetViewHolder.widgetCustomBean.userRange == 2,
                widgetViewHolder.widgetCustomBean.widgetName,
                widgetViewHolder.widgetCustomBean.widgetType
            )
        }
    }

    /**
     * 文案VH
     * @return                                              Copy v h
     */
    private fun getCopyVH(): CopyVH {
        // Created once. The saved copy text is applied only at that first build.
        if (copyVH != null) return copyVH!!
        copyVH = CopyVH(
            CustomItemCopyBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            copyVH!!.setNowText(it.copy)
        }
        return copyVH!!
    }

    /**
     * 获取字体颜色VH
     * @return                                              Font color v h
     */
    private fun getFontColorVH(): FontColorVH {
        if (fontColorVH != null) return fontColorVH!!
        fontColorVH = FontColorVH(
            mContext,
            CustomItemFontColorBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the colour from the saved widget only when editing one.
            fontColorVH!!.setDefaultColor(it.fontColor)
        }
        return fontColorVH!!
    }

    /**
     * 获取背景颜色VH
     * @return                                              Bg color v h
     */
    private fun getBgColorVH(): BgColorVH {
        if (bgColorVH != null) return bgColorVH!!
        bgColorVH = BgColorVH(
            mContext,
            CustomItemBgColorBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            bgColorVH!!.setCurrentBgColor(it.bgColor)
            /**
             * 设置背景颜色并判断是否有背景图片
             */
            if (it.bgImagePath != null && it.bgImagePath!!.isNotEmpty()) {
                bgColorVH!!.setCurrentBgImagePath(it.bgImagePath)
                bgColorVH!!.updateImgBg(it.bgImagePath!!)
            }
        }

        return bgColorVH!!
    }

    /**
     *
     * 获取设置音色VH
     * @return                                              Timbre v h
     */
    private fun getTimbreVH(): TimbreVH {
        if (timbreVH != null) return timbreVH!!
        timbreVH = TimbreVH(
            mContext,
            CustomItemTimbreBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the selected sound from audioResInt.
            timbreVH!!.setDefaultTimberResInt(it.audioResInt)
        }

        return timbreVH!!
    }

    /**
     * 获取是否透明
     * @return                                              Transparent bg v h
     */
    private fun getTransparentBgVH(): TransparentBgVH {
        if (transparentBgVH != null) return transparentBgVH!!
        transparentBgVH = TransparentBgVH(
            CustomItemTransparentBgBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the transparent-background switch from the saved flag.
            transparentBgVH!!.setDefaultCheck(it.isBgTransparent)
        }
        return transparentBgVH!!
    }


    /**
     * 时间格式VH
     * @return                                              Time format v h
     */
    private fun getTimeFormatVH(): TimeFormatVH {
        if (timeFormatVH != null) return timeFormatVH!!
        timeFormatVH = TimeFormatVH(
            CustomItemTimeFormatBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the saved timeFormat value.
            timeFormatVH!!.setDefaultTimeFormat(it.timeFormat)
        }
        return timeFormatVH!!
    }

    /**
     * 图片VH
     * @return                                              Replace photo v h
     */
    private fun getReplacePhoto01VH(): ReplacePhotoVH {
        // Created on first request and not seeded from the saved widget.
        if (replacePhoto01VH != null) return replacePhoto01VH!!
        replacePhoto01VH = ReplacePhotoVH(
            CustomItemReplacePhotoBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            ),
            "更换照片1"
        )
        return replacePhoto01VH!!
    }

    /**
     * 图片VH
     * @return                                              Replace photo v h
     */
    private fun getReplacePhoto02VH(): ReplacePhotoVH {
        // Second of the three photo slots, and not seeded either.
        if (replacePhoto02VH != null) return replacePhoto02VH!!
        replacePhoto02VH = ReplacePhotoVH(
            CustomItemReplacePhotoBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            ),
            "更换照片2"
        )

        return replacePhoto02VH!!
    }

    /**
     * 图片VH
     * @return                                              Replace photo v h
     */
    private fun getReplacePhoto03VH(): ReplacePhotoVH {
        // Third photo slot, created on first request like the other two.
        if (replacePhoto03VH != null) return replacePhoto03VH!!
        replacePhoto03VH = ReplacePhotoVH(
            CustomItemReplacePhotoBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            ),
            "更换照片3"
        )
        return replacePhoto03VH!!
    }

    /**
     * Get select photo v h
     * 选择图片VH
     * @return                                              Select photo v h
     */
    private fun getSelectPhotoVH(): SelectPhotoVH {
        if (selectPhotoVH != null) return selectPhotoVH!!
        selectPhotoVH = SelectPhotoVH(
            mContext,
            CustomItemSelectPhotoBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Copies the saved map's values in the map's iteration order, then appends the string
            // "0" as the last entry. A map with two paths gives [p1, p2, "0"]. A null map leaves
            // the holder unseeded.
            val pathList = ArrayList<String>()
            val pathMap = it.resourceImgPathMap
            if (pathMap != null) {
                for (path in pathMap.values) {
                    pathList.add(path)
                }
                /**
                 * 添加图片
                 */
                pathList.add("0")
                selectPhotoVH!!.imagePathList = pathList
            }
        }

        return selectPhotoVH!!
    }

    /**
     * 轮播速度VH
     * @return                                              Carousel time v h
     */
    private fun getCarouselTimeVH(): CarouselTimeVH {
        if (carouselTimeVH != null) return carouselTimeVH!!
        carouselTimeVH = CarouselTimeVH(
            mContext,
            CustomItemCarouselTimeBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the saved carouseTime value.
            carouselTimeVH!!.setCarouseTimeValue(it.carouseTime)
        }
        return carouselTimeVH!!
    }

    /**
     * 主题样式VH
     * @return                                              Air condition theme v h
     */
    private fun getAirConditionThemeVH(): AirConditionThemeVH {
        if (airConditionThemeVH != null) return airConditionThemeVH!!
        airConditionThemeVH = AirConditionThemeVH(
            mContext,
            CustomItemAirConditionThemeBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the saved airConditionStyleRes.
            airConditionThemeVH!!.setDefaultStyle(it.airConditionStyleRes)
        }
        return airConditionThemeVH!!
    }

    /**
     * 是否要声音VH
     * @return                                              Click audio v h
     */
    private fun getClickAudioVH(): ClickAudioVH {
        if (clickAudioVH != null) return clickAudioVH!!
        clickAudioVH = ClickAudioVH(
            CustomItemClickAudioBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // The switch is on whenever audioResInt is not -1, so -1 is the one value that shows
            // audio as off.
            clickAudioVH!!.setDefaultCheck(it.audioResInt != -1)
        }
        return clickAudioVH!!
    }

    /**
     *
     * 温度VH
     * @return                                           Temperature v h
     */
    private fun getTemperatureVH(): TemperatureVH {
        // Not seeded from the saved widget, even when editing one.
        if (temperatureVH != null) return temperatureVH!!
        temperatureVH = TemperatureVH(
            CustomItemTemperatureBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        return temperatureVH!!
    }

    /**
     *
     * 事件名称 输入文字VH
     * @return                                               Event name v h
     */
    private fun getEventNameVH(): EventNameVH {
        if (eventNameVH != null) return eventNameVH!!
        eventNameVH = EventNameVH(
            CustomItemEventNameBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // A null copy is passed as an empty string.
            eventNameVH!!.setDefaultText(it.copy ?: "")
        }
        return eventNameVH!!
    }

    /**
     * 设置日期VH
     * @return                                           Event date v h
     */
    private fun getEventDateVH(): EventDateVH {
        if (eventDateVH != null) return eventDateVH!!
        eventDateVH = EventDateVH(
            mContext,
            CustomItemEventDateBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds both the date string and the select-day flag from the saved widget.
            eventDateVH!!.setDefaultDateStr(it.date)
            eventDateVH!!.setContentSelectDay(it.isContentSelectDay)
        }
        return eventDateVH!!
    }

    /**
     * 周期类型VH
     * @return                                            Event cycle v h
     */
    private fun getEventCycleVH(): EventCycleVH {
        if (eventCycleVH != null) return eventCycleVH!!
        eventCycleVH = EventCycleVH(
            mContext,
            CustomItemEventCycleBinding.inflate(
                mLayoutInflater,
                binding.rvCustom,
                false
            )
        )
        singleWidgetCustomBean?.let {
            // Seeds the saved cycleType.
            eventCycleVH!!.setDefaultCycleType(it.cycleType)
        }
        return eventCycleVH!!
    }

    /**
     * 供外部获取城市VH
     * @return                                              City v h
     */
    fun obtainCityVH(): CityVH {
        // A public wrapper that returns the same cached holder as getCityVH.
        return getCityVH()
    }

    /**
     * 选择城市VH
     * @return                                              City v h
     */
    private fun getCityVH(): CityVH {
        // Built with the activity itself rather than mContext. Then seeded with the saved citycode
        // when editing.
        if (cityVH != null) return cityVH!!
        cityVH = CityVH(
            this,
            CustomItemCityBinding.inflate(mLayoutInflater, binding.rvCustom, false)
        )
        singleWidgetCustomBean?.let {
            cityVH!!.setCityCode(it.citycode)
        }
        return cityVH!!
    }

    /**
     * Open album
     * 进入相册
     */
    fun openAlbum(
        maxSelectable: Int = 1, cropType: Int = 1,
        onCropped: (String) -> Unit
    ) {
        // The coordinator is created on first use. Results from the picker come back through
        // onActivityResult, which passes everything except request 1001 on to it.
        mediaPickCoordinator.pick(maxSelectable, cropType, onCropped)
    }

    /**
     * Every call goes through the caching getters, so a panel type requested by several widgets is
     * still a single instance.
     */
    private val panelHosts: WidgetPanelHosts = object : WidgetPanelHosts {
        override fun copy() = getCopyVH()
        override fun fontColor() = getFontColorVH()
        override fun bg() = getBgColorVH()
        override fun timbre() = getTimbreVH()
        override fun transparentBg() = getTransparentBgVH()
        override fun timeFormat() = getTimeFormatVH()
        override fun replacePhoto1() = getReplacePhoto01VH()
        override fun replacePhoto2() = getReplacePhoto02VH()
        override fun replacePhoto3() = getReplacePhoto03VH()
        override fun selectPhoto() = getSelectPhotoVH()
        override fun carouselTime() = getCarouselTimeVH()
        override fun airTheme() = getAirConditionThemeVH()
        override fun temperature() = getTemperatureVH()
        override fun clickAudio() = getClickAudioVH()
        override fun eventName() = getEventNameVH()
        override fun eventDate() = getEventDateVH()
        override fun eventCycle() = getEventCycleVH()
        override fun city() = getCityVH()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 1001 with RESULT_OK, the current bean is sent to the desktop again unless
        // the returned widget id is -1 or missing. Every other result goes to the media
        // coordinator, including request 1001 with a different result code.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            when (data!!.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)) {
                -1 -> return
                else -> createWidgetToDesktop(mContext, currentWidgetVH!!.widgetCustomBean!!)
            }
        } else {
            mediaPickCoordinator.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消注册广播接收器
        widgetPinResultReceiver?.let {
            // The field is cleared after unregistering, so a repeated call skips the unregister.
            unregisterReceiver(it)
            widgetPinResultReceiver = null
        }
    }
}
