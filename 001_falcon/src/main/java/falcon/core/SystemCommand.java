/*
 * Starts an external process and connects its streams, its handle and its exit code to script
 * attributes. The command comes from _command if set, otherwise from the input itself; a null
 * command runs nothing. system treats a List as an argument array and anything else as a single
 * command string. It runs the process in _directory when one is given. Standard output and
 * standard error are each either handed to an attribute, wrapped in JapaneaseInputStreamReader, or
 * drained by a DevNullThread. Standard input is either handed to an attribute or closed at once.
 * When _exitCode is set, the call blocks until the process ends.
 */
package falcon.core;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.io.JapaneaseInputStreamReader;
import falcon.loader.Location;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * システムコマンドの実行を行なう。
 * 
 * 
 */
public class SystemCommand extends TagBase {
	
	/**
	 * コンストラクタ
	 */
	public SystemCommand() {
		super();
	}
	
	/**
	 * The input is always returned as it came in; process results reach the script only through
	 * the assigned attributes.
	 */
	public Object execute(Object in) throws ExecuteException {
		if (_command != null) {
			Object obj = _command.execute(in);
			if (obj != null) {
				system(obj,in);
			}
		} else {
			if (in != null) {
				system(in,in);
			}
		}
		return in;
	}
	
	public void system(Object cmd,Object in) throws ExecuteException {
		try {
			Process proc = null;
			Object dir = null;
			if (_directory != null) {
				// The directory is evaluated with the same input as the command, once per call.
				dir = _directory.execute(in);
			}
			try {
				if (cmd instanceof List) {
					// Each element becomes one argument, and a null element becomes an empty
					// string; for example, a list of "ls", null and "-l" gives the array "ls", "",
					// "-l".
					String[] strarray = new String[((List)cmd).size()];
					Iterator iterator = ((List)cmd).iterator();
					int i = 0;
					while (iterator.hasNext()) {
						Object o = iterator.next();
						if (o != null) {
							strarray[i] = o.toString();
						} else {
							strarray[i] = "";
						}
						i++;
					}
					
					if (dir instanceof Location) {
			        	// A Location directory is converted with toFile; any other non-null value
			        	// is used through its string form.
			        	proc = Runtime.getRuntime().exec(strarray,null,((Location)dir).toFile());
			        } else if (dir != null) {
			        	proc = Runtime.getRuntime().exec(strarray,null,new File(dir.toString()));
			        } else {
			        	proc  = Runtime.getRuntime().exec(strarray);
			        }
				} else if (cmd != null){
			        if (dir instanceof Location) {
			        	proc = Runtime.getRuntime().exec(cmd.toString(),null,((Location)dir).toFile());
			        } else if (dir != null) {
			        	proc = Runtime.getRuntime().exec(cmd.toString(),null,new File(dir.toString()));
			        } else {
			        	proc = Runtime.getRuntime().exec(cmd.toString());
			        }
		        }
			} catch (RuntimeException e1) {
				// Runtime errors from exec are wrapped with code 0, the same as the IOException
				// handled below.
				throw new ExecuteException(e1, 0);
			}
	        if (_inputStream != null) {
	        	_inputStream.assign(new JapaneaseInputStreamReader(proc.getInputStream()), in);
	        } else {
				// An unread output pipe can fill and stall the child process, so output that no
				// attribute takes is read and thrown away on its own thread.
				new DevNullThread(proc.getInputStream()).start();
	        }
	        if (_outputStream != null) {
	        	_outputStream.assign(proc.getOutputStream(), in);
	        } else {
	        	// Closing standard input at once gives the child end of file instead of leaving it
	        	// waiting for input.
	        	proc.getOutputStream().close();
	        }
	        if (_errorStream != null) {
	        	_errorStream.assign(new JapaneaseInputStreamReader(proc.getErrorStream()), in);
	        } else {
				new DevNullThread(proc.getErrorStream()).start();
	        }
	        if (_process != null) {
	        	_process.assign(proc,in);
	        }
	        if (_exitCode != null) {
				// If the wait is interrupted, -1 is assigned instead of a real exit code.
				int exitCode = -1;
				try {
					// The wait comes after the drain threads have started, so unclaimed output
					// keeps being consumed while this thread blocks.
					exitCode = proc.waitFor();
				} catch (InterruptedException e) {
					
				}
		        _exitCode.assign(new Integer(exitCode), in);
	        }
	
    	} catch (IOException e) {
            throw new ExecuteException(e, 0);
        } 
	}
	
	/**
	 * Reads and discards the stream one byte per read() call until it returns -1.
	 */
	class DevNullThread extends Thread {
		InputStream _is;
		
		DevNullThread(InputStream is) {
			_is = is;
		}
		
		public void run() {
			try {
				while (_is.read() >= 0);
			} catch (IOException e) {
				//Stream切断となっているため、Threadを終了
			}
		}
	}
	
	private Attribute _command;

	private Attribute _exitCode;

	/**
	 * Receives the process's standard output as a reader; when unset, the output is discarded.
	 */
	private Attribute _inputStream;
	
	/**
	 * Receives the process's standard input stream; when unset, that stream is closed right after
	 * the process starts.
	 */
	private Attribute _outputStream;
	
	private Attribute _errorStream;
	
	/**
	 * Receives the Process object itself, which Terminate can later destroy.
	 */
	private Attribute _process;
	
	private Attribute _directory;

	/**
	 * @return Returns the command.
	 */
	public Attribute getCommand() {
		return _command;
	}
	/**
	 * @param command The command to set.
	 */
	public void setCommand(Attribute command) {
		this._command = command;
	}
	/**
	 * @return Returns the exitCode.
	 */
	public Attribute getExitCode() {
		return _exitCode;
	}
	/**
	 * @param exitCode The exitCode to set.
	 */
	public void setExitCode(Attribute exitCode) {
		this._exitCode = exitCode;
	}
	/**
	 * @return Returns the inputStream.
	 */
	public Attribute getInputStream() {
		return _inputStream;
	}
	/**
	 * @param inputStream The inputStream to set.
	 */
	public void setInputStream(Attribute inputStream) {
		this._inputStream = inputStream;
	}
	/**
	 * @return Returns the outputStream.
	 */
	public Attribute getOutputStream() {
		return _outputStream;
	}
	/**
	 * @param outputStream The outputStream to set.
	 */
	public void setOutputStream(Attribute outputStream) {
		this._outputStream = outputStream;
	}
	/**
	 * @return Returns the process.
	 */
	public Attribute getProcess() {
		return _process;
	}
	/**
	 * @param process The process to set.
	 */
	public void setProcess(Attribute process) {
		this._process = process;
	}
	/**
	 * @return Returns the errorStream.
	 */
	public Attribute getErrorStream() {
		return _errorStream;
	}
	/**
	 * @param errorStream The errorStream to set.
	 */
	public void setErrorStream(Attribute errorStream) {
		this._errorStream = errorStream;
	}
	
	public Attribute getDirectory() {
		return _directory;
	}
	
	public void setDirectory(Attribute directory) {
		_directory = directory;
	}
}
