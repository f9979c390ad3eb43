/*
 * Manages downloaded ad videos in a TYSX/AD folder under external storage. Every name-based method
 * joins the name to that folder and checks, through canonical paths, that the result stays inside
 * it before touching the disk. saveStream creates the folder and file and copies a stream into it,
 * cleanOldFiles prunes the folder, and extractVideoName derives a local file name from a URL-like
 * string.
 */
package com.zalvafen.video.download;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvafen.video.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class AdFileStore {
	private static String adDir = Environment.getExternalStorageDirectory()
			+ File.separator + "TYSX" + File.separator + "AD";

	public static String getAdPath(String path) {
		// A name such as "../x" resolves outside the folder and is rejected here.
		if (!isInAdDir(new File(adDir + File.separator + path))) {
			throw new IllegalArgumentException("Invalid ad file name: " + path);
		}
		return adDir + File.separator + path;
	}

	private static boolean isInAdDir(File file) {
		try {
			String base = new File(adDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator means the folder itself and a sibling such as AD2 do not
			// count as inside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static File createFile(String path) throws IOException {
		File file = new File(adDir + File.separator + path);
		if (!isInAdDir(file)) {
			throw new IOException("Invalid ad file name: " + path);
		}
		// createNewFile leaves an existing file in place, and the file is returned either way.
		file.createNewFile();

		return file;
	}

	public static File ensureDir() throws IOException {
		File file = new File(adDir);
		file.mkdirs();

		return file;
	}
	
	public static String extractVideoName(String checksum) {
		String videoName = null;
		if (!TextUtils.isEmpty(checksum)) {
			if (checksum.contains(".mp4")) {
				videoName = checksum.substring(0,checksum.indexOf(".mp4") + 4);
			} else if (checksum.contains(".3gp")) {
				videoName = checksum.substring(0,checksum.indexOf(".3gp") + 4);
			} else {
				return null;
			}
			if (!TextUtils.isEmpty(videoName) && checksum.contains("/")) {
				videoName = videoName.substring(videoName.lastIndexOf("/") + 1);
			}
			
		}
		return videoName;
	}
	
	public static boolean fileExists(String filePath) {
		File file = new File(adDir + File.separator + filePath);
		if (!isInAdDir(file)) {
			return false;
		}
		return file.exists() && file.isFile();
	}
	
	/**
	 * 重命名文件
	 * 
	 * @param oldName
	 *            文件原名称.
	 * @param newName
	 *            新的文件名.
	 */
	public static void renameFile(String oldName, String newName) {
		if (!oldName.equals(newName)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
			File oleFile = new File(adDir + File.separator + oldName);
			File newFile = new File(adDir + File.separator + newName);
			if (!isInAdDir(oleFile) || !isInAdDir(newFile)) {
				return;
			}
			if (!oleFile.exists()) {
				return;// 重命名文件不存在
			}
			if (newFile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
				System.out.println(newName + "已经存在！");
			} else {
				oleFile.renameTo(newFile);
			}
		} else {
			System.out.println("新文件名和旧文件名相同...");
		}
	}

	static class ModifiedTimeComparator implements Comparator {
	    @Override
	    public int compare(Object o1, Object o2) {
	        return this.compareModified((File)o1, (File)o2);
	    }
	 
	    /**
	     * Orders newest first: a later lastModified gives -1, so sorted arrays start with the most
	     * recent file.
	     */
	    public int compareModified(File f1, File f2) {
	        long modifiedDifference = f1.lastModified() - f2.lastModified();
	 
	        if (modifiedDifference > 0)
	        {
	            return -1;
	        }
	        else if (modifiedDifference == 0)
	        {
	            return 0;
	        }
	        else
	            return 1;
	    }
	}
	public static boolean cleanOldFiles() {
		File directory = new File(adDir);
		if (!directory.exists()) {
			return false;
		}
		if (!directory.isDirectory()) {
			return false;
		}

		File[] files = directory.listFiles();
		Arrays.sort(files, new ModifiedTimeComparator());
		
		// This pass deletes every entry whose name contains .mp4 or .3gp, whatever its age.
		for (int i=0;i<files.length;i++) {
			LogUtil.debug("FileUtils", "------------delete:" + files[i].getName());
			if(files[i].getName() != null && (files[i].getName().contains(".mp4") || files[i].getName().contains(".3gp")))
			{
				files[i].delete();
			}
		}
		// This check uses the count taken before the first pass. The second pass relists, keeps
		// the 20 newest remaining entries and deletes the rest, e.g. 25 entries lose indexes 20 to
		// 24.
		if (files.length <= 20) {
			return false;
		}

		File[] deleteFiles = directory.listFiles();
		
		if (deleteFiles.length <= 20) {
			return false;
		}
		// 需要进行排序以找到旧的文件
		Arrays.sort(deleteFiles, new ModifiedTimeComparator());
		
		for (int i = 20; i < deleteFiles.length; i++) {
			LogUtil.debug("FileUtils", "------------delete:" + deleteFiles[i].getName());
			deleteFiles[i].delete();
		}

		return false;
	}

	public static File saveStream(String fileName, InputStream stream) throws IOException {
		OutputStream out = null;
		File file = null;
		try {
			ensureDir();
			file = createFile(fileName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int cnt = -1;
			// Copies in 4096-byte chunks. On failure the partial file is deleted and the exception
			// rethrown, and the input stream is not closed here.
			while ((cnt = stream.read(buffer)) != -1) {
				out.write(buffer, 0, cnt);
			}
			out.flush();
			
		} catch (Exception e) {
			System.out.println("写数据异常："+e);
			if (file != null) {
				file.delete();
			}
			throw e;
		}finally{		
			try{
				out.close();				
			}catch(Exception e){
				System.out.println(e);
			}
		}
		
		return file;
	}
}
