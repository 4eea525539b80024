/*
 * Reads the heap limits the running JVM was started with and writes new ones into the
 * configuration file named by the user.conf system property. getInstance wraps a HashStructure
 * found or created under DATA_KEY in the given PropertyStorage and returns a new adapter each
 * call. The getters parse -Xmx and -Xms from the JVM's input arguments and fall back to fixed
 * defaults. The setters store pending values in the hash, and save turns the stored values into
 * AddVMOption lines and rewrites the file.
 */
package oracle.duma.gui.common.preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.util.List;

import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class JvmMemoryPreferences extends HashStructureAdapter {

	
	private static final String DATA_KEY = "oracle.duma.gui.common.preferences.JvmMemoryPreferences"; //$NON-NLS-1$
	
	/**
	 * Defaults in MB; the getters overwrite them from JVM arguments, and save uses them when the
	 * hash holds no value.
	 */
	private int m_maxMemory = 2048;
	private int m_minMemory = 128;
	
	private static final String Max_Memory_KEY = "JvmMemoryPreferences.Max_Memory_KEY"; //$NON-NLS-1$
	private static final String Min_Memory_KEY = "JvmMemoryPreferences.Min_Memory_KEY"; //$NON-NLS-1$
	public static final String JVM_ARGUMENT = "AddVMOption";
	public static final String JVM_MAX = "-Xmx"; //$NON-NLS-1$
	public static final String JVM_MIN = "-Xms"; //$NON-NLS-1$
	
	private DMULogger m_logger =
		        LogUtil.getInstance().getLogger(JvmMemoryPreferences.class.getName());

	private JvmMemoryPreferences(HashStructure hashStructure) {
		super(hashStructure);
	}
	
	 public static JvmMemoryPreferences getInstance(PropertyStorage prefs) {
	        return new JvmMemoryPreferences(findOrCreate(prefs, DATA_KEY));
	 }
	
	/**
	 * If the option appears more than once the last one wins, since each match overwrites
	 * m_maxMemory; for example -Xmx4g gives 4096.
	 */
	public int getMaxMemory() {
		List<String> jvmArgsList = ManagementFactory.getRuntimeMXBean().getInputArguments();
		if(jvmArgsList == null) {
			return m_maxMemory;
		}else{
			for (String string : jvmArgsList) {
				if(string.startsWith(JVM_MAX)){
					m_maxMemory = toMegabytes(string.substring(4));
				}
			}
		}
		
		return m_maxMemory;
	}

	public void setMaxMemory(int maxMemory) {
		_hash.putInt(Max_Memory_KEY, maxMemory);
	}
	
	public int getMinMemory() {
		List<String> jvmArgsList = ManagementFactory.getRuntimeMXBean().getInputArguments();
		if(jvmArgsList == null) {
			return m_minMemory;
		}else{
			for (String string : jvmArgsList) {
				if(string.startsWith(JVM_MIN)){
					m_minMemory = toMegabytes(string.substring(4));
				}
			}
		}
		
		return m_minMemory;
	}

	public void setMinMemory(int minMemory) {
		_hash.putInt(Min_Memory_KEY, minMemory);
	}
	
	/**
	 * The last character is taken as the unit: g multiplies by 1024, k divides by 1024 with
	 * truncation (512k gives 0), and any other suffix leaves the number as is, so 2048m gives
	 * 2048.
	 */
	private static int toMegabytes(String value) {
		char unit = Character.toLowerCase(value.charAt(value.length()-1));
		int size = Integer.valueOf(value.substring(0, value.length()-1));
		if (unit == 'g') {
			return size * 1024;
		}
		if (unit == 'k') {
			return size / 1024;
		}
		return size;
	}
	
	/**
	 * Turns separators into /, expands ~, and when the path starts with a quote returns the part
	 * up to the last / with a trailing slash; otherwise it returns the whole path.
	 */
	public String getConfigFilePath() {
    	String separator = System.getProperty("file.separator", "/");
        String absoluteAddr = System.getProperty("user.conf").replace(separator, "/").replace("~", System.getProperty("user.home"));
        String conf = absoluteAddr;
        if(absoluteAddr.substring(0, 1).equals("\"")) {
        	conf = absoluteAddr.substring(1, absoluteAddr.lastIndexOf("/"))+"/";
        }
        
		return conf;
    }
	
	/**
	 * getInstance builds a new adapter per call, so this lock only serialises saves made through
	 * the same instance.
	 */
	public synchronized void save() {
		String absoluteAddr = System.getProperty("user.conf").replace("~", System.getProperty("user.home"));
		// A quoted path has its first and last characters removed.
		if (absoluteAddr.substring(0, 1).equals("\"")) {
			absoluteAddr = absoluteAddr.substring(1, absoluteAddr.length() - 1);
		}
		File confFile = new File(absoluteAddr);
		try {
			String line = null;
			StringBuffer sb = new StringBuffer();
			BufferedReader read = new BufferedReader(new FileReader(confFile));
			boolean isModefyMax = false;
			boolean isModefyMin = false;
			// Example: a stored maximum of 4096 yields the line AddVMOption -Xmx4096M.
			int maxMemory = _hash.getInt(Max_Memory_KEY, m_maxMemory);
			String maxTarget = JVM_ARGUMENT+" "+JVM_MAX+maxMemory+"M";
			int minMemory = _hash.getInt(Min_Memory_KEY, m_minMemory);
			String minTarget = JVM_ARGUMENT+" "+JVM_MIN+minMemory+"M";
			line = read.readLine();
			while (line != null) {
				// Every line naming AddVMOption and -Xmx is replaced. A replaced line no longer
				// contains -Xms, so no line is rewritten twice, and a setting found nowhere is
				// appended at the end.
				if(line.contains(JVM_ARGUMENT) && line.contains(JVM_MAX)){
					line = maxTarget;
					isModefyMax = true;
				}
				if(line.contains(JVM_ARGUMENT) && line.contains(JVM_MIN)){
					line = minTarget;
					isModefyMin = true;
				}
				sb.append(line).append("\n");
				line = read.readLine();
			}
			if(!isModefyMax){
				sb.append(maxTarget).append("\n");
			}
			if(!isModefyMin){
				sb.append(minTarget).append("\n");
			}
			
			read.close();
			BufferedWriter out = new BufferedWriter(new FileWriter(confFile));
			out.write(sb.toString());
			out.flush();
			out.close(); 

		} catch (Exception e) {
			// A read or write failure is only logged, so onExit cannot tell whether the file
			// changed.
			LogUtil.logException(m_logger, e);
		}
	}
}
