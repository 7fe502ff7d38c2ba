package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StorageFileAdapter;
import app.adapter.StorageFileTintAdapter;
import log.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.StorageFile;
import com.mirizo.downloader.ui.dialog.NewFolderDialog;
import com.mirizo.downloader.ui.dialog.SelectFolderDialog;
import com.mirizo.downloader.ui.view.DividerItemDecoration;
import com.mirizo.downloader.utils.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker over device storage. Paths use a virtual "/root" prefix for the top level; the
 * chosen folder is returned under "ext.folder" with result code 99.
 */
public class SelectFolderActivity extends BaseActivity implements SelectFolderDialog.OnSelectFolerClickListener, NewFolderDialog.OnNewFolderClickListener, View.OnClickListener {
    TextView titleView;
    RecyclerView folderListView;
    RecyclerView breadcrumbView;
    TextView submitButton;
    ImageButton newButton;
    private String startFolder;
    private String currentPath;
    private String rootPath;
    private String alternateRoot;
    private StorageFileAdapter folderAdapter;
    private StorageFileTintAdapter breadcrumbAdapter;
    private BaseQuickAdapter.OnItemClickListener folderClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Ignores positions beyond the current list.
            if (position < folderItems.size()) {
                String newpath = ((StorageFile) folderItems.get(position)).path;
                loadFolder(newpath);
            }
        }
    };
    private BaseQuickAdapter.OnItemClickListener breadcrumbClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (position < breadcrumbItems.size()) {
                loadFolder(((StorageFile) breadcrumbItems.get(position)).path);
            }
        }
    };
    private List folderItems;
    private List breadcrumbItems;

    /**
     * An empty currentPath means the virtual top level, so back leaves the screen. Anywhere else,
     * entry 0 is the "..." row, so back goes to its target.
     */
    private void navigateUp() {
        if ("".equals(currentPath)) {
            finish();
            return;
        }
        if (checkStoragePermission()) {
            loadFolder(((StorageFile) folderItems.get(0)).path);
        } else
            finish();
    }


    // "/root" is a virtual top level that lists the internal storage and the other volumes
    private void loadFolder(String path) {
        String newPath = path;
        // newPath is the real filesystem path; path keeps the prefix for the "..." and breadcrumb
        // logic, e.g. "/root/storage/emulated/0" gives newPath "/storage/emulated/0".
        if (path.startsWith("/root")) {
            newPath = path.replaceFirst("/root", "");
        }
        // Creating and choosing are hidden at the virtual top and at "/storage".
        if (TextUtils.isEmpty(newPath) || newPath.equals("/storage")) {
            newButton.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.INVISIBLE);
        } else {
            newButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
        Logger.e("getFileDir path " + path);
        if (!path.startsWith("/root")) {
            path = "/root" + path;
        }
        // Lists only visible subdirectories of the real path, sorted by String.compareTo, so
        // upper-case names come before lower-case ones.
        File[] neighbor = (new File(newPath)).listFiles(file -> file.isDirectory() && !file.isHidden());
        if (neighbor != null && neighbor.length > 0)
            Arrays.sort(neighbor, (a, b) -> a.getName().compareTo(b.getName()));
        File f = new File(path);
        File[] files = f.listFiles(file -> file.isDirectory() && !file.isHidden());
        if (files != null && files.length > 0) Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        List storageList = FileNameUtils.getExternalStorageVolumes(rootPath, getApplicationContext());
        folderItems = new ArrayList();
        // currentPath always holds the unprefixed path and is "" at the virtual top.
        currentPath = newPath;

        if (!"/root".equals(path)) {
            // From the internal storage root or the first extra volume, "..." jumps to the virtual
            // top instead of the filesystem parent.
            if (path.endsWith(rootPath)) {
                com.mirizo.downloader.domain.StorageFile bean = new com.mirizo.downloader.domain.StorageFile("...",
                        "/root", R.mipmap.folder_icon_back);
                folderItems.add(bean);
            } else if (!TextUtils.isEmpty(alternateRoot) && path.endsWith(alternateRoot)) {
                com.mirizo.downloader.domain.StorageFile bean = new com.mirizo.downloader.domain.StorageFile("...",
                        "/root", R.mipmap.folder_icon_back);
                folderItems.add(bean);
            } else {
                // The parent is taken from the prefixed path, so "..." keeps "/root" and
                // loadFolder strips it again, e.g. "/root/a/b" leads to "/root/a".
                com.mirizo.downloader.domain.StorageFile bean = new com.mirizo.downloader.domain.StorageFile("...",
                        f.getParentFile().getAbsolutePath(), R.mipmap.folder_icon_back);
                folderItems.add(bean);
            }
        } else {
            // At the virtual top, internal storage is listed first, then each extra volume.
            com.mirizo.downloader.domain.StorageFile bean = new com.mirizo.downloader.domain.StorageFile(getString(R.string.internal_storage),
                    rootPath, R.mipmap.folder_icon);
            folderItems.add(bean);
            if (storageList != null && storageList.size() > 0) {
                for (int i = 0; i < storageList.size(); i++) {
                    bean = new StorageFile(((File) storageList.get(i)).getName(),
                            ((File) storageList.get(i)).getPath(), R.mipmap.folder_icon);
                    folderItems.add(bean);
                }
            }
        }
        if (neighbor != null) {
            for (int i = 0; i < neighbor.length; i++) {
                File file = neighbor[i];
                if (file.isDirectory()) {
                    StorageFile bean = new StorageFile(file.getName(),
                            file.getPath(), R.mipmap.folder_icon);
                    folderItems.add(bean);
                }
            }
        }
        breadcrumbItems = new ArrayList();
        // Walks up one folder at a time and stops at a storage root, so no crumb shows a folder
        // above a volume root. Otherwise the loop ends when path reaches "/root".
        while (!path.equals("/root")) {
            com.mirizo.downloader.domain.StorageFile bean;
            Logger.e("while path %s", path);
            File f2 = new File(path);
            if (path.endsWith(rootPath)) {
                bean = new com.mirizo.downloader.domain.StorageFile(getString(R.string.internal_storage),
                        rootPath, R.mipmap.folder_icon_arrow);
                breadcrumbItems.add(bean);
                break;
            } else if (!TextUtils.isEmpty(alternateRoot) && path.endsWith(alternateRoot)) {
                bean = new com.mirizo.downloader.domain.StorageFile((new File(alternateRoot)).getName(),
                        alternateRoot, R.mipmap.folder_icon_arrow);
                breadcrumbItems.add(bean);
                break;
            } else
                bean = new com.mirizo.downloader.domain.StorageFile(f2.getName(),
                        f2.getPath(), R.mipmap.folder_icon_arrow);
            breadcrumbItems.add(bean);
            path = f2.getParentFile().getPath();
        }
        // The crumbs are built leaf-first, then reversed, and "root" is put in front, e.g.
        // [Movies, Internal] becomes [root, Internal, Movies].
        Collections.reverse(breadcrumbItems);
        com.mirizo.downloader.domain.StorageFile bean = new com.mirizo.downloader.domain.StorageFile("root",
                "/root", R.mipmap.folder_icon_arrow);
        breadcrumbItems.add(0, bean);
        folderAdapter.setNewData(folderItems);
        breadcrumbAdapter.setNewData(breadcrumbItems);
        breadcrumbView.scrollToPosition(breadcrumbItems.size() - 1);
    }

    private void onBackInvoked() {
        navigateUp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_folder;
    }

    @Override
    protected void initView() {
        addBackPressedCallback(this::onBackInvoked);
        titleView = findViewById(R.id.label);

        folderListView = findViewById(R.id.folder_list);
        breadcrumbView = findViewById(R.id.breadcrumb);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        newButton = findViewById(R.id.btn_new);
        newButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        newButton.setImageResource(R.mipmap.navigation_icon_newdir_normal);
        // rootPath and alternateRoot are matched as suffixes of the prefixed path.
        rootPath = Environment.getExternalStorageDirectory().getPath();

        startFolder = getIntent().getStringExtra("ext.folder");
        // "ext.folder" must be non-null; a folder that does not exist falls back to the virtual
        // top.
        File f2 = new File(startFolder);
        if (!f2.exists()) {
            startFolder = "/root";
        }

        List storageList = FileNameUtils.getExternalStorageVolumes(rootPath, getApplicationContext());
        if (storageList != null && storageList.size() >= 1) {
            // Only the first extra volume gets root handling in "..." and the breadcrumbs.
            alternateRoot = ((File) storageList.get(0)).getAbsolutePath();
        }
        titleView.setText(R.string.select_folder);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        folderListView.setLayoutManager(manager);
        int dp1 = (int) getResources().getDimensionPixelSize(R.dimen.dp1);
        folderListView.addItemDecoration(new DividerItemDecoration(this,
                RecyclerView.VERTICAL, dp1, ContextCompat.getColor(this, R.color.mirizo_download_playlist_divider_color)));
        folderAdapter = new StorageFileAdapter(null);
        folderListView.setAdapter(folderAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(RecyclerView.HORIZONTAL);
        breadcrumbView.setLayoutManager(manager2);
        breadcrumbAdapter = new StorageFileTintAdapter(null);
        breadcrumbView.setAdapter(breadcrumbAdapter);
        folderAdapter.setOnItemClickListener(folderClickListener);
        breadcrumbAdapter.setOnItemClickListener(breadcrumbClickListener);

        // Nothing is loaded without permission here; onRequestPermissionsResult loads the start
        // folder once request 100 is granted.
        if (checkStoragePermission()) {
            loadFolder(startFolder);
        }
    }

    public void createFolderClick(View v) {
        NewFolderDialog dialog = new NewFolderDialog(this, this);
        dialog.show();
    }

    @Override
    public void onFolderSelected() {
        saveParam("download.path", currentPath);
        Intent intent = new Intent();
        intent.putExtra("ext.folder", currentPath);
        // The result code is 99, not RESULT_OK.
        setResult(99, intent);
        finish();
    }

    @Override
    public void onFolderCreated(String text) {
        // The name is made unique inside currentPath. If creation fails, the failure is only
        // logged and the list is not reloaded.
        String newFolder = FileNameUtils.getUniqueFileName2(currentPath + File.separator,
                text, "");
        File f2 = new File(currentPath + File.separator + newFolder);
        if (!f2.exists()) {
            boolean result = f2.mkdirs();
            if (result) {
                loadFolder(currentPath);
            } else {
                Logger.e("confirmClick mkdirs result fail " + f2.getPath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            navigateUp();
        } else if (id == R.id.btn_new) {
            createFolderClick(v);
        } else if (id == R.id.submit) {
            submitClick(v);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFolder(startFolder);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void submitClick(View view) {
        SelectFolderDialog dialog = new SelectFolderDialog(this, currentPath, this);
        dialog.show();
    }
}
