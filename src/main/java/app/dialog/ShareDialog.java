/*
 * Builds a bottom sheet that lists every activity that can handle a plain-text ACTION_SEND.
 * Tapping one sends the share_app_content string directly to that activity and closes the sheet.
 * All the work happens in the constructor: initLayout sets up the window and the list, and then
 * loadShareApps queries the package manager and fills the adapter. Each row carries a package and
 * class name, so the share goes to that exact component and no chooser is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.ShareAppInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ShareAppAdapter;

public class ShareDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener {

    private Context context;
    private ShareAppAdapter adapter;
    private String shareText;

    public ShareDialog(Context context) {
        super(context, R.style.Theme_Mirizo_Dialog_Translate);
        this.context = context;
        initLayout(R.layout.dialog_share);
    }

    /**
     * Converts each ResolveInfo into a ShareAppInfo with its package, activity class, label and
     * icon. Labels and icons load on the calling thread, inside the constructor. If the query
     * result is null, null is passed on to the adapter.
     */
    private List<ShareAppInfo> getShareAppInfos() {
        List<ShareAppInfo> appInfos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = queryShareTargets(context);
        if (resolveInfos == null)
            return null;
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            String name = resolveInfo.loadLabel(pm).toString();
            Drawable icon = resolveInfo.loadIcon(pm);
            ShareAppInfo shareAppInfo = new ShareAppInfo(packageName, className, name, icon);
            appInfos.add(shareAppInfo);
        }
        return appInfos;
    }

    /**
     * The click listener is set after the data, and it receives the list position of the tapped
     * ShareAppInfo.
     */
    private void loadShareApps() {
        List<ShareAppInfo> apps = getShareAppInfos();
        adapter.setNewData(apps);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Queries activities for ACTION_SEND with CATEGORY_DEFAULT and type text/plain, with flags 0,
     * and returns that list.
     */
    public List queryShareTargets(Context context) {
        List apps = new ArrayList();
        Intent iIntent = new Intent("android.intent.action.SEND", null);
        iIntent.addCategory(Intent.CATEGORY_DEFAULT);
        iIntent.setType("text/plain");
        return context.getPackageManager().queryIntentActivities(iIntent, 0);
    }

    /**
     * 初始化布局
     *
     * @param layout 根布局
     */
    public void initLayout(int layout) {

        // 找到布局
        View rootView = LayoutInflater.from(context).inflate(layout, null);
        Window window = getWindow();
        // 从底部动画弹出
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show_translate_animation);
        // 去除dialog边缘留出的空隙 控制实际长宽等比例正确
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims what lies behind the sheet to 70 percent. The height is the fixed
        // share_dialog_height, not derived from the number of apps.
        lp.dimAmount = 0.7f;
        // 让宽占满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_height);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setContentView(rootView);
        // Read once here and reused for every share.
        shareText = context.getString(R.string.share_app_content);

        RecyclerView appList=rootView.findViewById(R.id.rv_share);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        appList.setLayoutManager(linearLayoutManager);
        adapter = new ShareAppAdapter(null);
        appList.setAdapter(adapter);
        loadShareApps();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShareAppInfo appInfo = (ShareAppInfo) adapter.getData().get(position);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.setType("text/plain");
        // setClassName pins the intent to the chosen activity, so only that app receives it.
        share.setClassName(appInfo.packageName, appInfo.classNmae);
        context.startActivity(share);

        dismiss();
    }


}
