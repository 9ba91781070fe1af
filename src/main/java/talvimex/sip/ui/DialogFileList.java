package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import talvimex.sip.utils.StringTools;

/**
 * 文件选择：列出目录，点目录进入，点文件返回
 */
public class DialogFileList extends Dialog implements AdapterView.OnItemClickListener {
	private TextView tvTitle;
	private ListView itemList;

	private IDialogChooseFile listener;
	private FileFilter fileFilter;
	private File currentPath;
	private ArrayList<File> entries = new ArrayList<File>();

	String title;

	private final String LIST_ITEM_NAME = "item_name";

	public DialogFileList(Context context, File path, FileFilter fileFilter, IDialogChooseFile listener, String title) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.currentPath = path;
		this.fileFilter = fileFilter;
		this.listener = listener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_file_list);
		tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
		itemList = (ListView) findViewById(R.id.customItemList);
		itemList.setOnItemClickListener(this);
		initList();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initList() {
		tvTitle.setText(StringTools.isNull(title) ? currentPath.getAbsolutePath() : title);

		ArrayList list = new ArrayList();
		entries.clear();
		if (currentPath.getParentFile() != null) {
			entries.add(currentPath.getParentFile());
		}
		File[] files = currentPath.listFiles(fileFilter);
		if (files != null) {
			Arrays.sort(files);
			entries.addAll(Arrays.asList(files));
		}
		for (int i = 0; i < entries.size(); i++) {
			File file = entries.get(i);
			HashMap map = new HashMap();
			if (file.equals(currentPath.getParentFile())) {
				map.put(LIST_ITEM_NAME, "..");
			} else {
				map.put(LIST_ITEM_NAME, file.isDirectory() ? file.getName() + "/" : file.getName());
			}
			list.add(map);
		}

		SimpleAdapter saItems = new SimpleAdapter(this.getContext(), list, R.layout.dialog_list_item,
				new String[] { LIST_ITEM_NAME }, new int[] { R.id.custome_item_name });
		itemList.setAdapter(saItems);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		File file = entries.get(which);
		if (file.isDirectory()) {
			currentPath = file;
			initList();
			return;
		}

		if (listener != null) {
			listener.onFileSelected(file);
		}

		dismiss();
	}

	public static interface IDialogChooseFile {
		public void onFileSelected(File file);
	}
}
