/*
 * Browses the file system one directory at a time for a list view, showing folders and files with
 * icons. buildThum rebuilds filelist from a directory's entries: it skips names starting with a
 * dot, reuses FileInfo objects cached in filemap by absolute path, and sorts folders before files
 * by name. An empty or unreadable directory yields one type-2 placeholder, for which getCount
 * reports zero. The constructor loads the given path, falling back to the external storage root;
 * onNext goes into a row's entry and onPre to the parent of the shown directory, both returning
 * the new path and refreshing the list.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.csee.R;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileAdapter extends BaseAdapter {

    private Context context;// 上下文
    private LayoutInflater inflater;
    private List<FileInfo> filelist;// 文件列表

    /**
     * The cache lasts for the adapter's life, so a FileInfo keeps the level and type recorded when
     * its path was first listed.
     */
    private HashMap<String, FileInfo> filemap;

    public FileAdapter(Context context, String path) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.filelist = new ArrayList<FileInfo>();
        this.filemap = new HashMap<String, FileInfo>();// 按绝对路径缓存已构建的文件信息

        this.path = path;

        try {
            // buildThum returns false only for an empty path, so the fallback runs only when the
            // given path is empty; any other path, even a missing one, ends up as a listing or a
            // placeholder.
            if (!this.buildThum(new File(this.path), 1)) {// 路径不可用时改用外部存储根目录
                Toast.makeText(context, "\ufffd\ufffd\u00b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                this.path = "" + Environment.getExternalStorageDirectory();
                this.buildThum(new File(this.path), 1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A list holding only the placeholder counts as zero rows, though the placeholder still
        // keeps the directory path that onPre needs.
        if (this.filelist != null) {
            if (this.filelist.size() > 0
                    && this.filelist.get(0).getType() == 2)
                return 0;
            return this.filelist.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int item) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.filename = (TextView) convertView.findViewById(R.id.filename);
            convertView.setTag(viewHolder);// 绑定viewHolder对象
        } else {
            viewHolder = (ViewHolder) convertView.getTag();// 取出viewHolder对象
        }
        // Only types 0 and 1 reach here, since a placeholder-only list has no rows to draw.
        if (this.filelist.get(position).getType() == 0) {
            viewHolder.icon.setImageResource(R.drawable.xm_ui_lib_folder);
        } else if (this.filelist.get(position).getType() == 1) {
            viewHolder.icon.setImageResource(R.drawable.xm_ui_lib_file);

        }
        viewHolder.filename.setText(this.filelist.get(position).getFileName());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView filename;
    }

    /*
     * 用file目录下的文件和文件夹重建filelist，目录为空时放入一个类型为2的占位项
     */
    private boolean buildThum(File file, int lelve)
            throws FileNotFoundException {
        if (file == null || file.getPath().equals("")) {// 如果path=""表示不能访问
            return false;
        }

        // A missing path is replaced by its parent, again and again, with the level reset to 1:
        // "/a/b/missing" becomes "/a/b". For "/x", getPrePath gives null, and the code goes on
        // with a null listing and ends with a placeholder.
        if (!file.exists()) {
            String prePath = getPrePath(file.getPath());
            if (prePath != null) {
                return this.buildThum(new File(prePath), 1);
            }
        }

        // listFiles returns null for a plain file or an unreadable directory, which also ends in
        // the placeholder.
        File[] fs = file.listFiles();
        // Clearing comes after the new listing is read, and the cache keeps the old entries for
        // when the user comes back.
        this.filelist.clear();

        if (fs != null) {
            for (File f : fs) {
                if (!f.getName().startsWith(".")) {// 不显示以.开头的目录或者文件
                    if (this.filemap.containsKey(f.getAbsolutePath())) {
                        this.filelist.add(this.filemap.get(f.getAbsolutePath()));
                    } else {
                        FileInfo fileinfo = new FileInfo();
                        if (f.isDirectory()) {
                            fileinfo.setType(0);
                        } else {
                            fileinfo.setType(1);
                        }
                        fileinfo.setFileName(f.getName());
                        fileinfo.setPfileName(file.getName());
                        fileinfo.setLevel(lelve);
                        // Each entry stores its parent directory, so path plus separator plus name
                        // rebuilds its full path for the comparator and onNext.
                        fileinfo.setPath(f.getParent());

                        this.filemap.put(f.getAbsolutePath(), fileinfo);
                        this.filelist.add(fileinfo);
                    }
                }
            }
        }
        if (this.filelist.isEmpty()) {// 目录为空
            FileInfo fileinfo = new FileInfo();
            fileinfo.setType(2);// 空文件夹
            fileinfo.setPfileName(file.getName());
            fileinfo.setLevel(lelve);
            // The placeholder stores the directory itself rather than its parent, so onPre from an
            // empty directory still goes up one level, the same as from a directory with entries.
            fileinfo.setPath(file.getPath());

            this.filelist.add(fileinfo);
        } else {
            Collections.sort(this.filelist, this.comparator);
        }

        return true;
    }

    /**
     * Each comparison asks the disk whether the entry is a directory rather than reading the
     * stored type; folders come first, then names in case-sensitive String order, so "B" sorts
     * before "a".
     */
    private Comparator<FileInfo> comparator = new Comparator<FileInfo>() {
        public int compare(FileInfo o1, FileInfo o2) {
            String path1 = o1.getPath() + File.separator + o1.getFileName();
            String path2 = o2.getPath() + File.separator + o2.getFileName();
            File file1 = new File(path1);
            File file2 = new File(path2);

            if (file1.isDirectory() && file2.isDirectory()) {
                return file1.getName().compareTo(file2.getName());
            } else if (file1.isDirectory() && !file2.isDirectory()) {
                return -1;
            } else if (file2.isDirectory() && !file1.isDirectory()) {
                return 1;
            } else {
                return file1.getName().compareTo(file2.getName());
            }
        }
    };

    public String onNext(int position) {
        // An out-of-range position or an empty directory returns null and leaves the list as it
        // is.
        if (position >= this.filelist.size() || this.filelist.get(0).getType() == 2)// 当前目录为空
            return null;

        String path = null;
        try {
            path = this.filelist.get(position).getPath() + File.separator
                    + this.filelist.get(position).getFileName();

            // The new listing is one level deeper than the tapped entry; tapping a plain file
            // gives a placeholder, yet its path is still returned.
            int level = this.filelist.get(position).getLevel();

            this.buildThum(new File(path), level + 1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
        return path;
    }

    public String onPre() {
        // Every row holds the same parent path, so the first row is enough to find where to go.
        int position = 0;
        if (position >= this.filelist.size()) {
            return null;
        }

        String path = null;
        try {
            path = getPrePath(this.filelist.get(position).getPath());
            if (path != null) {
                // Going up resets the level to 0 rather than subtracting one.
                int level = 0;
                this.buildThum(new File(path), level);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
        return path;
    }

    private String path;

    /**
     * Cuts at the last "/": "/storage/emulated/0" gives "/storage/emulated", while "/storage"
     * (slash at index 0) and a path with no slash give null.
     */
    private String getPrePath(String path) {
        int end = path.lastIndexOf("/");
        if (end > 0) {
            return path.substring(0, path.lastIndexOf("/"));
        } else {
            return null;
        }
    }
}
