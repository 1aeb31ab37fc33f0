package bralezo.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A text file with one formatted line per logged object. Each line is on disk as soon as it is
 * logged.
 */
public class LogFile<T> {

	private File file;

	private LogFormatter<T> formatter;

	/** The writer, while the file is open. */
	private BufferedWriter writer;

	public LogFile(File file, LogFormatter<T> formatter) {
		this.file = file;
		this.formatter = formatter;
	}

	public boolean exists() {
		return this.file.exists();
	}

	public List<String> readAllLines() throws IOException {
		return Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8);
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * Opens the file for appending, making its folders if they are missing.
	 */
	public void open() throws IOException {
		File folder = this.file.getAbsoluteFile().getParentFile();
		folder.mkdirs();
		this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.file, true), StandardCharsets.UTF_8));
	}

	/**
	 * Appends the formatted line to the open file and flushes it.
	 */
	public void log(T t) {
		try {
			this.writer.write(this.formatter.format(t));
			this.writer.newLine();
			this.writer.flush();
		} catch (IOException e) {
			System.out.println("ERROR: unable to write to log file: " + this.file + ": " + e);
		}
	}

	public void close() {
		if (this.writer != null) {
			try {
				this.writer.close();
			} catch (IOException e) {
				System.out.println("ERROR: unable to close log file: " + this.file + ": " + e);
			}
			this.writer = null;
		}
	}
}
