package talvimex.sip.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * 主页：底部主菜单栏切换拨号、充值、发现、更多四个标签页（每个标签页是一个Activity，主菜单栏加在它的底部）
 */
public class TabHomeActivity extends Activity implements View.OnClickListener {
    private static TabHomeActivity instance = null;
    private static final int REQUEST_LOGIN = 101;
    private static final int REQUEST_CODE_CONTACT = 1002;
    /**
     * TABS and TAB_IDS are parallel arrays: index i in one matches index i in the other, and index
     * 0 must stay the dialer.
     */
    private static final Class<?>[] TABS = {ActivityDialer.class, ActivityRecharges.class, ActivityFind.class, ActivityMoreSettings.class};
    private static final int[] TAB_IDS = {R.id.tab_dialer, R.id.tab_recharges, R.id.tab_find, R.id.tab_more};
    // 主页和每个打开的标签页各有一条主菜单栏
    private final Map<Activity, View> mainBars = new HashMap<>();
    private int currentTab = 0;
    private boolean mainBarVisible = true;

    /**
     * The callbacks are registered on the Application so this screen sees every tab activity's
     * lifecycle and can attach bars to them.
     */
    private final Application.ActivityLifecycleCallbacks tabCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // A bar is attached once per tab instance, on its first start, after its content view
            // has been set.
            if (tabIndex(activity) >= 0 && !mainBars.containsKey(activity)) {
                addMainBar(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (tabIndex(activity) >= 0) {
                // Resuming a tab, for example through back, makes it the highlighted one.
                currentTab = tabIndex(activity);
                updateMainBars();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // This removes tabs destroyed without finishing, which onActivityPaused does not
            // remove.
            mainBars.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // 返回关闭的标签页在主页onRestart之前就不算打开的了
            if (activity.isFinishing()) {
                mainBars.remove(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public static TabHomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_home);
        instance = this;
        // The home screen's own bar is the first entry, so a map size of 1 means no tab is open.
        mainBars.put(this, findViewById(R.id.layout_main_bar));
        setTabListeners(findViewById(R.id.layout_main_bar));
        getApplication().registerActivityLifecycleCallbacks(tabCallbacks);

        // The dialer opens first, and any intent data such as a call: Uri is passed on to it.
        selectTab(0, getIntent().getData());
        checkPermission();
        // Login is forced until this flag is set; logout clears it again.
        if (!CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("first_launch_suceeded_once_key")) {
            startActivityForResult(new Intent(this, ActivityLogin.class), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(0, intent.getData());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 所有标签页都已返回关闭，退出程序
        if (mainBars.size() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The callbacks must be unregistered because the Application outlives this activity and
        // the callbacks hold a reference to it.
        getApplication().unregisterActivityLifecycleCallbacks(tabCallbacks);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login closes the whole app; a successful one goes to the dialer.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                selectDialerTab();
            } else {
                exit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every bar uses the same ids, so this one handler serves the bars in all tabs.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i, null);
            }
        }
    }

    private int tabIndex(Activity activity) {
        for (int i = 0; i < TABS.length; i++) {
            // The match is on the exact class, so a subclass of a tab class does not count as a
            // tab.
            if (TABS[i] == activity.getClass()) {
                return i;
            }
        }
        return -1;
    }

    private void selectTab(int index, Uri data) {
        currentTab = index;
        updateMainBars();
        // The highlight is updated before the start. REORDER_TO_FRONT brings an existing tab
        // instance forward instead of creating a second one.
        startActivity(new Intent(this, TABS[index]).setData(data).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * 把主菜单栏加到标签页内容的下方
     */
    private void addMainBar(Activity activity) {
        // This assumes the page is the only child of android.R.id.content. The page is moved into
        // a vertical layout that has the bar below it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        content.removeView(page);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 gives the page all the space the bar does not take.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        View bar = LayoutInflater.from(activity).inflate(R.layout.main_bar, root, false);
        root.addView(bar);
        content.addView(root);
        setTabListeners(bar);
        mainBars.put(activity, bar);
        updateMainBars();
    }

    private void setTabListeners(View bar) {
        for (int id : TAB_IDS) {
            bar.findViewById(id).setOnClickListener(this);
        }
    }

    private void updateMainBars() {
        for (View bar : mainBars.values()) {
            // The visibility setting applies to every bar at once, the home screen's and each
            // tab's.
            bar.setVisibility(mainBarVisible ? View.VISIBLE : View.GONE);
            for (int i = 0; i < TAB_IDS.length; i++) {
                TextView tab = bar.findViewById(TAB_IDS[i]);
                tab.setSelected(i == currentTab);
                tab.setTextColor(getResources().getColor(i == currentTab ? R.color.tabColor2 : R.color.tabColor));
            }
        }
    }

    public void selectDialerTab() {
        selectTab(0, null);
    }

    public void selectRechargesTab() {
        selectTab(1, null);
    }

    public int getMainBarVisibility() {
        return mainBarVisible ? View.VISIBLE : View.GONE;
    }

    public void setMainBarVisibility(boolean visible) {
        mainBarVisible = visible;
        updateMainBars();
    }

    /**
     * 把号码填入拨号盘并切换到拨号页
     */
    public void setAddressAndGoToDialer(String number) {
        // If the dialer already exists, it is filled directly before switching to it.
        if (ActivityDialer.getInstance() != null) {
            ActivityDialer.getInstance().setContactAddress(number);
            selectDialerTab();
        } else {
            // 拨号页还没打开：由 ActivityDialer.newOutgoingCall 把 call: 号码填入拨号盘
            selectTab(0, Uri.fromParts("call", number, null));
        }
    }

    /**
     * This does nothing when the home screen is not alive.
     */
    public static void setNumberToDial(String number) {
        if (instance != null) {
            instance.setAddressAndGoToDialer(number);
        }
    }

    public void checkPermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
        };
        for (String permission : permissions) {
            // One missing permission triggers a request for the whole list.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_CODE_CONTACT);
                return;
            }
        }
    }

    /**
     * 清除保存的账号并重新登录
     */
    public void logout() {
        // Clearing the first-launch flag makes the next onCreate force login too.
        CallBackPreferencesWrapper.getInstance().setUsername("");
        CallBackPreferencesWrapper.getInstance().setPhoneNumber("");
        CallBackPreferencesWrapper.getInstance().setPassword("");
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", "");
        CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_launch_suceeded_once_key", false);
        startActivityForResult(new Intent(this, ActivityLogin.class), REQUEST_LOGIN);
    }

    /**
     * 关闭所有标签页和主页
     */
    public static void exit() {
        if (instance != null) {
            // This iterates over a copy, since finished activities remove themselves from mainBars
            // through the callbacks. The home screen is included, so it finishes as well.
            for (Activity activity : new ArrayList<>(instance.mainBars.keySet())) {
                activity.finish();
            }
        }
    }
}
