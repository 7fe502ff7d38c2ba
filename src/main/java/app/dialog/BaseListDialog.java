/*
 * Provides an abstract full-width list dialog that slides up from the bottom, with a title, a
 * subtitle, an optional thumbnail and a row list. A subclass fills the adapter in loadItems and
 * reacts in onItemSelected. showDefault, setContent and setContentWithoutIcon each call loadItems
 * first, then size the window from adapter.getItemCount(), then call show(). A row click looks up
 * that row's DialogItem and passes its titleRes, not its position, to onItemSelected.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.DialogItem;
import com.mirizo.downloader.ui.view.OptionMenuListener;

import app.adapter.DialogAdapter;

public abstract class BaseListDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener {

    protected Context context;
    protected RecyclerView itemList;
    protected DialogAdapter adapter;
    protected OptionMenuListener listener;
    protected TextView titleText;
    protected TextView subtitleText;
    protected ImageView iconView;
    protected ImageView closeIcon;
    protected RelativeLayout iconContainer;
    protected View rootView;
    /**
     * Stored by setContent and setContentWithoutIcon for subclasses; nothing in this class reads
     * it.
     */
    protected int selectedPosition;

    /**
     * Uses dialog_watchlist_title. Because initView runs inside the constructor, subclass fields
     * with initializers are not yet set if a subclass overrides initView.
     */
    public BaseListDialog(Context context, OptionMenuListener listener) {
        super(context, R.style.Theme_Mirizo_Dialog_Translate);
        this.context = context;
        this.listener = listener;
        initView(R.layout.dialog_watchlist_title);
    }

    /**
     * The given layout must contain rv_watchlist_dialog_list, because initView uses that list
     * right away. The title, subtitle, icon, close and container views are only used later, by the
     * show methods.
     */
    public BaseListDialog(Context context, int layout, OptionMenuListener listener) {
        super(context, R.style.Theme_Mirizo_Dialog_Translate);
        this.context = context;
        this.listener = listener;
        initView(layout);
    }

    protected void initView(int layout) {
        rootView = LayoutInflater.from(context).inflate(layout, null);
        setCanceledOnTouchOutside(true);
        titleText = rootView.findViewById(R.id.tv_title);
        subtitleText = rootView.findViewById(R.id.tv_subtitle);
        itemList = rootView.findViewById(R.id.rv_watchlist_dialog_list);
        iconView = rootView.findViewById(R.id.iv_thumbnail);
        closeIcon = rootView.findViewById(R.id.iv_title_watchlist_close);
        iconContainer = rootView.findViewById(R.id.rl_options_thumbnail_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        itemList.setLayoutManager(linearLayoutManager);
        this.setContentView(rootView);
        // The adapter starts with null data, and each show method fills it through loadItems.
        adapter = new DialogAdapter(null);
        itemList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }


    public abstract void loadItems();

    /**
     * The placeholder, error and fallback options all use default_thumbnail, so a loading, failed
     * or null URL shows the same image. override() makes the image load at track_icon_width by
     * fab_item_height pixels.
     */
    public void loadIcon(String url) {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.track_icon_width);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.fab_item_height);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.default_thumbnail);
        requestOptions = requestOptions.error(R.drawable.default_thumbnail);
        requestOptions = requestOptions.fallback(R.drawable.default_thumbnail);
        requestOptions = requestOptions.override(width, height);

        Glide.with(context).load(url).apply(requestOptions).into(iconView);
    }

    /**
     * INVISIBLE keeps the icon's space inside the now visible container, so the header does not
     * jump when the image arrives.
     */
    public void showLoadingState() {
        iconContainer.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.INVISIBLE);
    }

    /**
     * loadItems runs first because the height is read from the adapter afterwards. For example, if
     * adapter.getItemCount() returns 3 and popup_item_height is 48 px, the window is 144 px high, with no
     * header.
     */
    public void showDefault() {
        loadItems();
        Window window = this.getWindow();
        // 从底部动画弹出
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show_translate_animation);
        // 让宽占满屏幕
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int itemHight = context.getResources().getDimensionPixelSize(R.dimen.popup_item_height);
        lp.height = adapter.getItemCount() * itemHight;
        window.setAttributes(lp);
        show();

    }

    /**
     * An empty or null thumbnailUrl skips loadIcon, so iconView keeps whatever it showed before.
     */
    public void setContent(String title, String subtitle, String thumbnailUrl, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        titleText.setText(title);
        subtitleText.setText(subtitle);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            loadIcon(thumbnailUrl);
        }

        loadItems();

        Window window = this.getWindow();
        // 从底部动画弹出
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show_translate_animation);
        // 让宽占满屏幕
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int headerHight = context.getResources().getDimensionPixelSize(R.dimen.track_header_height);
        int itemHight = context.getResources().getDimensionPixelSize(R.dimen.playlist_height);
        // Header plus rows. For example, a 56 px header, adapter.getItemCount() of 4 and 48 px rows give 56 +
        // 192 = 248 px.
        lp.height = headerHight + adapter.getItemCount() * itemHight;
        window.setAttributes(lp);
        show();

    }

    /**
     * Hides both the icon and its container with GONE. The height below still adds
     * track_header_height, the same as setContent.
     */
    public void setContentWithoutIcon(String title, String subtitle, boolean closeVisible, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        titleText.setText(title);
        subtitleText.setText(subtitle);
        iconView.setVisibility(View.GONE);
        iconContainer.setVisibility(View.GONE);
        closeIcon.setVisibility(closeVisible ? View.VISIBLE : View.GONE);

        loadItems();

        Window window = this.getWindow();
        // 从底部动画弹出
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show_translate_animation);
        // 让宽占满屏幕
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int headerHight = context.getResources().getDimensionPixelSize(R.dimen.track_header_height);
        int itemHight = context.getResources().getDimensionPixelSize(R.dimen.playlist_height);
        lp.height = headerHight + adapter.getItemCount() * itemHight;
        window.setAttributes(lp);
        show();

    }

    public abstract void onItemSelected(int position);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DialogItem item = (DialogItem) this.adapter.getData().get(position);
        this.onItemSelected(item.titleRes);
    }
}
