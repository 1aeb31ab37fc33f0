package bralezo.log;

/**
 * Turns an object into the one line that stands for it in a log file.
 */
public interface LogFormatter<T> {

	String format(T t);
}
