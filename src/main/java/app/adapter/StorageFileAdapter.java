/*
 * Binds storage entries into card rows, each showing the entry's image resource as its icon and
 * its name as its label.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.StorageFile;

import java.util.List;

public class StorageFileAdapter extends BaseQuickAdapter {
    public StorageFileAdapter(List data) {
       super(R.layout.item_storage_file_card, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        StorageFile resultData = (StorageFile) item;
        bindStorageFile(helper, resultData);
    }


    /**
     * The icon and name come directly from the StorageFile fields, with no fallback.
     */
    protected void bindStorageFile(BaseViewHolder helper, StorageFile storageFile){
        helper.setImageResource(R.id.icon, storageFile.imageRes);
        helper.setText(R.id.name, storageFile.name);
    }



}
