package com.vellanix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each write opens the file in append mode and closes it again, so no handle is held between
 * writes. Write errors are silently discarded.
 */
public class RollingFileOutputStream extends OutputStream {
	/**
	 * 1024*1024 = 1048576 bytes.
	 */
	private int maxSize = 1024*1024;
	private File file;


	public RollingFileOutputStream(String fileName) throws IOException {
		file = new File(fileName);
		if(!file.exists())
			file.createNewFile();
	}

	/**
	 * Writes the specified byte to this output stream.
	 * @param b the byte.
	 */
	public void write(int b) {
		// Runs before the file is opened, so the write goes to whatever file exists at the path
		// afterwards.
		FileUtil.backup(file.getAbsolutePath(), maxSize);
	    FileOutputStream out = null;
	    try {
	      out = new FileOutputStream(file, true);
	      out.write(b);
	    }
	    catch(Exception e) {}
	    finally {
	      FileUtil.safeClose(out);
	    }
	}

	/**
	 * Writes b.length bytes to this output stream.
	 * @param b the data.
	 */
	public void write(byte b[]) {
		FileUtil.backup(file.getAbsolutePath(), maxSize);
	    FileOutputStream out = null;
	    try {
	      out = new FileOutputStream(file, true);
	      out.write(b);
	    }
	    catch(Exception e) {}
	    finally {
	      FileUtil.safeClose(out);
	    }
	}

	/**
	 * Writes len bytes from the specified byte array starting at
	 * offset off to this output stream.
	 * @param b the data.
	 * @param off the start offset in the data.
	 * @param len the number of bytes to write.
	 */
	public void write(byte b[], int off, int len) {
		FileUtil.backup(file.getAbsolutePath(), maxSize);
	    FileOutputStream out = null;
	    try {
	      out = new FileOutputStream(file, true);
	      // Only writes longer than 2 bytes get a "dd/MM HH:mm:ss " stamp, so a bare line
	      // separator such as "\r\n" is written unstamped. The stamp uses the platform charset.
	      if(len > 2) {
	        SimpleDateFormat df = new SimpleDateFormat("dd/MM HH:mm:ss");
	        out.write((df.format(new Date())+" ").getBytes());
	      }
	      out.write(b, off, len);
	    }
	    catch(Exception e) {}
	    finally {
	      FileUtil.safeClose(out);
	    }
	}

	public void setMaxSize(int size) throws Exception {
		// Zero and negative sizes are rejected.
		if(size <= 0)
			throw new Exception("FileSize must greater than 0 byte");
		maxSize = size;
	}

	public int getMaxSize() {
		return maxSize;
	}
}
