/*
 * Binds each DialogItem into the dialog_item layout, setting the icon from its image resource and
 * the name from its title resource. convert casts each row object to DialogItem before delegating.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.DialogItem;

import java.util.List;

public class DialogAdapter extends BaseQuickAdapter {
    public DialogAdapter(List data) {
        super(R.layout.dialog_item, data);
    }

    protected void convertDialogItem(BaseViewHolder helper, DialogItem item) {
        helper.setImageResource(R.id.icon, item.imgRes);
        helper.setText(R.id.name, item.titleRes);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDialogItem(helper, (DialogItem) item);
    }
}
