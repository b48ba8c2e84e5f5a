/*
 * Lets the user browse the device's folders and pick one file, returning its path to the caller.
 * The caller may pass a start folder under CURRENT_PATH and a name suffix under FILTER;
 * browseFolder refills one shared list with Root and Parent shortcut rows plus the folder's
 * entries, sorts it, and notifies the adapter that wraps that same list. Clicking a readable
 * folder browses into it, while clicking a file larger than MINIMUM_FILESIZE_BYTES records it and
 * enables the choose button. Pressing that button puts the path under RETURN_PATH_RESULT and
 * finishes with RESULT_OK.
 */
package com.calterex.uenergy.ota.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterex.uenergy.ota.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ChooseImageFileDialog extends Activity 
{
	/**
	 * Labels of the two shortcut rows; ROOTPATH is also the start folder and the fallback when a
	 * folder doesn't exist.
	 */
	private static final String PARENTPATH = "../";
	private static final String ROOTPATH = "/";
	/**
	 * Levels order rows that share an image id: root shortcut, then parent shortcut, then the
	 * folder's own entries.
	 */
	private static final int ROOT_FOLDER_LEVEL = 0;
	private static final int PARENT_FODLER_LEVEL = 1;
	private static final int FILES_IN_FOLDER_LEVEL = 2;
	/**
	 * Folders use the lower id, so compareTo places them before files; getView also picks the icon
	 * from it.
	 */
	private static final int FOLDER_IMAGE_ID = 0;
	private static final int FILE_IMAGE_ID = 1;
	
	public static final String FILTER = "FILTERTYPE_FILTER";
	public static final String CURRENT_PATH = "CURRENT_PATH";
	
	public static final String RETURN_PATH_RESULT = "RETURN_PATH_RESULT";
	/**
	 * With this limit a 1024-byte file is refused and a 1025-byte file can be chosen.
	 */
	private static final int MINIMUM_FILESIZE_BYTES = 1024;

	/**
	 * Set only by clicking a large enough file; read by the choose button and by getView to keep
	 * the highlight.
	 */
	private File mSelectedFile;
	private Button mChooseButton;
	private ListView mListView;
	private ArrayList<FileFolderItem> mFileFolderList;
	private FileListAdapter mAdaptor;
	private String mCurrentPath = ROOTPATH;
	private TextView mFilePathView;
	private String mFileTypeFilter;

	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
        setContentView(R.layout.choose_image_file_dialog);
        
        mListView = findViewById(R.id.file_list);
        mFilePathView = findViewById(R.id.path);
        mChooseButton = findViewById(R.id.select_button);
        mChooseButton.setEnabled(false);               
        mChooseButton.setOnClickListener(new View.OnClickListener(){            
			@Override
			public void onClick(View view) {
				if (mSelectedFile != null)
				{
					// The path goes back inside the same intent that started this activity.
					getIntent().putExtra(RETURN_PATH_RESULT, mSelectedFile.getPath());
					setResult(RESULT_OK, getIntent());
					finish();
				}
			}			
        });
        
        // Start browsing..
        mFileFolderList = new ArrayList<FileFolderItem>();
        // The adapter holds the same list that browseFolder clears and refills, so
        // notifyDataSetChanged is enough to refresh it. It is created before browseFolder runs
        // because browseFolder notifies it.
        mAdaptor = new FileListAdapter(ChooseImageFileDialog.this, mFileFolderList);

		// get the path
		String pathFromIntent = getIntent().getStringExtra(CURRENT_PATH);
		if (pathFromIntent == null)
		{
			pathFromIntent = ROOTPATH;
		}
		mFileTypeFilter = getIntent().getStringExtra(FILTER);
		browseFolder(pathFromIntent);
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() 
		{            
            public void onItemClick(AdapterView<?> filePathList, View view, int position, long id) {                
            	FileFolderItem item = mFileFolderList.get(position);
                if(item != null)
                {
					File file = new File(item.getFilePath());
					// Every click highlights the row, including folders and files that are too
					// small.
					highlightSelectedItem(filePathList,view);
            		if (file.isDirectory())
            		{
            			// A folder click disables the button but keeps any earlier mSelectedFile;
            			// it can only be returned after a file is clicked again.
            			mChooseButton.setEnabled(false);
            			// An unreadable folder leaves the current listing unchanged.
            			if (file.canRead())
            			{
            				browseFolder(item.getFilePath());
            			}
            		}else
            		{
            			// files at or below the minimum size can't be loaded as an image.
            			if(file.length() <= MINIMUM_FILESIZE_BYTES)
            			{
            				showDialog(file.getName());
            			}
            			else
            			{
            				mSelectedFile = file;
            				view.setSelected(true);
            				mChooseButton.setEnabled(true);            				
            			}
            		}
                }
            }
        });
		mListView.setAdapter(mAdaptor);				
	}

	/**
	 * List all folders and files in the given folder.
	 * @param currentPath folder to browse
	 */
	private void browseFolder(String currentPath) 
	{
		mFileFolderList.clear();
		mCurrentPath = currentPath;
		File file = new File(mCurrentPath);
		File[] fileFolderList;
		// if current folder deleted at the time don't want to break up application, so browse to top folder, with the same filter.
		if(!file.exists())
		{
			mCurrentPath = ROOTPATH;
			file = new File(ROOTPATH);
		}
		if(mFileTypeFilter == null)
		{				
			// listFiles returns null if the path can't be listed, which the null check below
			// handles.
			fileFolderList = file.listFiles();
		}
		else
		{
			/** Accepts folders and files ending with the filter. */
			class FilterFileFilter implements FileFilter 
			{

				@Override
				public boolean accept(File f) {
					if (f.isDirectory())
					{
						return true;
					}
					// The suffix match is case-sensitive: a filter of ".bin" accepts "a.bin" but
					// not "a.BIN".
					return f.getName().endsWith(mFileTypeFilter);
				}				
			}			
			fileFolderList = file.listFiles(new FilterFileFilter());
		}
		mFilePathView.setText(getText(R.string.location) + ": " + mCurrentPath);
		// Shortcuts are left out at the root itself; inside "/sdcard" the Parent row points to
		// "/".
		if(!mCurrentPath.equals(ROOTPATH))
		{
			mFileFolderList.add(new FileFolderItem(ROOTPATH, ROOTPATH,FOLDER_IMAGE_ID,ROOT_FOLDER_LEVEL));
			mFileFolderList.add(new FileFolderItem(PARENTPATH, file.getParent(),FOLDER_IMAGE_ID,PARENT_FODLER_LEVEL));			
		}
		if (fileFolderList != null)
		{
			for (File f: fileFolderList)
			{				
				if (f.isDirectory())
				{
					mFileFolderList.add(new FileFolderItem(f.getName(), f.getPath(),FOLDER_IMAGE_ID,FILES_IN_FOLDER_LEVEL));
				}else
				{
					mFileFolderList.add(new FileFolderItem(f.getName(), f.getPath(),FILE_IMAGE_ID,FILES_IN_FOLDER_LEVEL));
				}				
			}		
			// The shortcuts stay first after sorting: Root (image 0, level 0) comes before Parent
			// (0, 1), which comes before any folder (0, 2), and all of these come before files (1,
			// 2).
			Collections.sort(mFileFolderList);
		}
		// The list was cleared above, so the view is told even when nothing could be listed.
		mAdaptor.notifyDataSetChanged();
	}

	private void showDialog(String fileName)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The OK listener does nothing, so pressing OK only closes the alert.
		dialog.setIcon(R.drawable.icon).setTitle(("[" + fileName + "] " + getText(R.string.cant_load_selected_file))).setPositiveButton("OK",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which){}
		});		
	    dialog.show();
	}

	/**
	 * Highlight selected item in the list.
	 * @param parent list holding the items
	 * @param view selected item
	 */
	private void highlightSelectedItem(AdapterView<?> parent, View view)
	{
		// Only the rows currently on screen are reset; rows that scroll in get their colour from
		// getView.
		for(int i = 0 ; i< parent.getChildCount();i++)
		{
			parent.getChildAt(i).setBackgroundColor(Color.BLACK);
		}
		view.setBackgroundColor(Color.BLUE);
	}
	
	/**
	 * Represents file item.
	 */
	private class FileFolderItem implements Comparable<FileFolderItem> 
	{
		public FileFolderItem(String name,String path,int imageId,int level) 
		{
			fileName = name;
			filePath = path;
			this.imageId = imageId;
			this.level = level;
		}

		public String fileName = null;
		public String filePath = null;
		public int imageId;
		public int level;

		public String getFileName() {
			return fileName;
		}
		public int getImageid()
		{
			return imageId;
		}
		public String getFilePath() {
			return filePath;
		}
	    /**
	     * Compares by image id first, then by level, and at equal level by lower-cased name, so
	     * "b" sorts before "C".
	     */
	    public int compareTo(FileFolderItem other) 
	    {
	    	if (imageId > other.imageId)
	    	{
	    		return 1;
	    	}
	    	if (imageId < other.imageId)
	    	{
	    		return -1;
	    	}
	    	if(level == other.level)
	    	{
				return this.fileName.toLowerCase(Locale.getDefault()).compareTo(other.fileName.toLowerCase()) ;
	    	}
	    	// Equal levels were already handled above, so this line puts the lower level first.
	    	if(level <= other.level)
	    	{
	    		return -1;
	    	}
	    	return 1;	        
	    }
	}

	/**
	 * 
	 * Customize adapter for the list of files and folders.
	 */
	private class FileListAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		private ArrayList<FileFolderItem> mList = null;

		public FileListAdapter(Context context, ArrayList<FileFolderItem> list) 
		{
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return mList==null?0:mList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mList==null?null:mList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.choose_image_listview_item, parent, false);
				holder = new ViewHolder();
				holder.fileName = convertView.findViewById(R.id.file_folder_name);
				holder.imageView = convertView.findViewById(R.id.file_folder_image);
				convertView.setTag(holder);
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			FileFolderItem fileFolderItem = mList.get(position);
			// A reused row loses the highlight of the entry it showed; only the chosen file keeps it.
			convertView.setBackgroundColor(mSelectedFile != null && mSelectedFile.getPath().equals(fileFolderItem.getFilePath()) ? Color.BLUE : Color.BLACK);
			holder.fileName.setText(fileFolderItem.getFileName());
			int imageId = fileFolderItem.getImageid();
			// Only the two known ids set an icon; any other id leaves a reused row's previous
			// icon.
			if(imageId == FILE_IMAGE_ID )
			{
				holder.imageView.setImageResource(R.drawable.file_image);
			}
			else if (imageId == FOLDER_IMAGE_ID)
			{
				holder.imageView.setImageResource(R.drawable.folder_image);
			}

			return convertView;
		}

		private class ViewHolder 
		{
			TextView fileName;
			ImageView imageView;
		}
	}
}
