/*
 * Binds storage entries into text rows where only the first row is tinted as active and the last
 * row hides its icon. Both choices depend on the row's adapter position at bind time.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.StorageFile;

import java.util.List;

public class StorageFileTintAdapter extends BaseQuickAdapter {
    public StorageFileTintAdapter(List data) {
       super(R.layout.list_item_storage_file_tint, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        StorageFile resultData = (StorageFile) item;
        bindStorageFileTinted(helper, resultData);
    }


    protected void bindStorageFileTinted(BaseViewHolder helper, StorageFile storageFile){
        int adapterPosition = helper.getAdapterPosition();
        // Position 0 gets colorPrimaryLight, and every later row gets the disabled variant.
        if(adapterPosition == 0){
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
        } else {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.colorPrimaryLightDisabled));
        }
        helper.setText(R.id.name, storageFile.name);

        // the last entry shows no trailing icon
        ImageView bottomLine = helper.getView(R.id.icon);
        // INVISIBLE keeps the icon's space so the last row lines up with the others; with a single
        // entry, position 0 is both tinted and without an icon.
        if(adapterPosition == mData.size() - 1){
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

    }



}
