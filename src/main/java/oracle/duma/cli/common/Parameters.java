/*
 * Holds the parameters given for one command-line run, keyed by name in the order they were added,
 * and checks them against each other. A lazily built static catalogue lists every supported
 * parameter with its localized description and, for choice-valued ones, its allowed values; the
 * catalogue's insertion order is the print and save order. Callers add Parameter objects and then
 * call validate. validate first lets each Parameter check itself, then enforces the
 * cross-parameter rules: exactly one connection source, a tablespace for repository installs, and
 * at most one scan scope for scan-type operations.
 */
package oracle.duma.cli.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.duma.util.DMULogFormatter;

/**
 * Stores a list of parameters
 */
public class Parameters {
	
	/**
	 * Name value pair map of parameter names and values
	 */
	private LinkedHashMap<String, Parameter> m_paramMap = new LinkedHashMap<String, Parameter>();
	
	/**
	 * All supported parameters.
	 * The order is used to print the params and save into file
	 */
	private static LinkedHashMap<String, Parameter> m_allParams;
	
	/**
	 * Shared by every instance and by getAll. getString throws MissingResourceException for a key
	 * that is not in the bundle, so each name registered in getAll needs a matching bundle entry.
	 */
	private static final ResourceBundle s_bundle =
			ResourceBundle.getBundle(CommandLineTranslations.class.getName());

	public static final String CONNECTION = "CONNECTION";
	public static final String CONNECT_TO = "CONNECT_TO";
	public static final String BUFFER = "BUFFER";
	public static final String PROCESSES = "PROCESSES";
	/**
	 * The strings for ROWIDS, EXCLUDED_SCANNED, TABLESPACE and TARGET_CHARSET differ from the
	 * constant names, and map lookups and bundle keys use the strings; for example, ROWIDS is
	 * stored under ROWIDS_COLLECTION.
	 */
	public static final String ROWIDS = "ROWIDS_COLLECTION";
	public static final String SCHEMAS = "SCHEMAS";
	public static final String TABLES = "TABLES";
	public static final String COLUMNS = "COLUMNS";
	public static final String EXCLUDE = "EXCLUDE";
	public static final String EXCLUDED_SCANNED = "EXCLUDE_SCANNED";
	public static final String PARFILE = "PARFILE";
	public static final String REPORT_NAME = "REPORT_NAME";
	public static final String REPORT_DIR = "REPORT_DIR";
	public static final String SCAN_REPORT_TYPE = "SCAN_REPORT_TYPE";
	public static final String PROBLEM_DATA_LENGTH = "PROBLEM_DATA_LENGTH";
	public static final String OPERATION = "OPERATION";
	public static final String TABLESPACE = "REPO_TABLESPACE";
	public static final String TARGET_CHARSET = "REPO_TARGET_CHARSET";
	public static final String ASSUMED_CHARSET = "ASSUMED_CHARSET";

	//rowids collection
	public static final String OP_TABLE_SETTING = "TABLE_SETTING";
	public static final String OP_FOR_CONVERSION = "FOR_CONVERSION";
	/**
	 * NONE is shared by the rowid collection and scan report choices; validate rejects it as a
	 * scan report type when the operation is SCAN_REPORT.
	 */
	public static final String OP_NONE = "NONE";
	
	//scan report
	public static final String OP_NON_CHANGELESS = "NON_CHANGELESS";
	public static final String OP_ALL = "ALL";
	//ignore OP_NONE
	
	//operations
	public static final String OP_INSTALL_M_REPO = "INSTALL_MIGRATION_REPO";
	public static final String OP_INSTALL_V_REPO = "INSTALL_VALIDATION_REPO";
	public static final String OP_UNINSTALL_REPO = "UNINSTALL_REPO";
	public static final String OP_UPGRADE_REPO = "UPGRADE_REPO";
	public static final String OP_SCAN = "SCAN";
	public static final String OP_SCAN_REPORT = "SCAN_REPORT";
	public static final String OP_PROBLEM_DATA_REPORT = "PROBLEM_DATA_REPORT";

	//true/false
	public static final String OP_TRUE = "TRUE";
	public static final String OP_FALSE = "FALSE";
	
	/**
	 * Holds parameter names, not values: validateScanScope rejects the presence of more than one
	 * of them, and this order fixes the order of the names in its error message.
	 */
	private static final String[] SCAN_SCOPE_OPTIONS =
		{Parameters.SCHEMAS, Parameters.TABLES, Parameters.COLUMNS};

	private static final String[] ROWIDS_COLLECTION_OPTIONS =
		{Parameters.OP_TABLE_SETTING, Parameters.OP_FOR_CONVERSION,  Parameters.OP_NONE};
	private static final String[] SCAN_REPORT_OPTIONS =
		{Parameters.OP_NON_CHANGELESS, Parameters.OP_ALL,  Parameters.OP_NONE};
	private static final String[] OPERATION_OPTIONS =
		{Parameters.OP_INSTALL_M_REPO, Parameters.OP_INSTALL_V_REPO,  Parameters.OP_UPGRADE_REPO,
		 Parameters.OP_UNINSTALL_REPO,Parameters.OP_SCAN,Parameters.OP_SCAN_REPORT, Parameters.OP_PROBLEM_DATA_REPORT};
	private static final String[] TARGET_CHARSET_OPTIONS =
		{"AL32UTF8","UTF8"};
	private static final String[] EXCLUDE_SCANNED_OPTIONS =
		{Parameters.OP_TRUE,Parameters.OP_FALSE};

	/**
	 * Method to get all supported parameters
	 * 
	 * @return map of all supported parameters, in print order
	 */
	public static HashMap<String, Parameter> getAll() {
		// Built on the first call and then reused, so every caller receives the same map instance
		// and sees any change made to it.
		if (m_allParams == null) {
			m_allParams = new LinkedHashMap<String,Parameter>();
		    // Each entry keys a Parameter by its own name and attaches its bundle description. The
		    // extra constructor arguments differ by kind: an options array for the choice-valued
		    // parameters, and two numeric strings for BUFFER, PROCESSES and PROBLEM_DATA_LENGTH.
		    m_allParams.put(Parameters.CONNECTION, new Parameter(Parameters.CONNECTION,s_bundle.getString(Parameters.CONNECTION)));
		    m_allParams.put(Parameters.CONNECT_TO, new Parameter(Parameters.CONNECT_TO,s_bundle.getString(Parameters.CONNECT_TO)));
		    m_allParams.put(Parameters.BUFFER, new Parameter(Parameters.BUFFER,s_bundle.getString(Parameters.BUFFER), "9999999999", "1"));
		    m_allParams.put(Parameters.PROCESSES, new Parameter(Parameters.PROCESSES,s_bundle.getString(Parameters.PROCESSES), "9999", "1"));
		    m_allParams.put(Parameters.ROWIDS, new Parameter(Parameters.ROWIDS,s_bundle.getString(Parameters.ROWIDS),Parameters.ROWIDS_COLLECTION_OPTIONS));
		    m_allParams.put(Parameters.SCHEMAS, new Parameter(Parameters.SCHEMAS,s_bundle.getString(Parameters.SCHEMAS)));
		    m_allParams.put(Parameters.TABLES, new Parameter(Parameters.TABLES,s_bundle.getString(Parameters.TABLES)));
		    m_allParams.put(Parameters.COLUMNS, new Parameter(Parameters.COLUMNS,s_bundle.getString(Parameters.COLUMNS)));
		    m_allParams.put(Parameters.EXCLUDE, new Parameter(Parameters.EXCLUDE,s_bundle.getString(Parameters.EXCLUDE)));
		    m_allParams.put(Parameters.EXCLUDED_SCANNED, new Parameter(Parameters.EXCLUDED_SCANNED,s_bundle.getString(Parameters.EXCLUDED_SCANNED), Parameters.EXCLUDE_SCANNED_OPTIONS));
		    m_allParams.put(Parameters.PARFILE, new Parameter(Parameters.PARFILE,s_bundle.getString(Parameters.PARFILE)));
		    m_allParams.put(Parameters.REPORT_NAME, new Parameter(Parameters.REPORT_NAME,s_bundle.getString(Parameters.REPORT_NAME)));
		    m_allParams.put(Parameters.REPORT_DIR, new Parameter(Parameters.REPORT_DIR,s_bundle.getString(Parameters.REPORT_DIR)));
		    m_allParams.put(Parameters.SCAN_REPORT_TYPE, new Parameter(Parameters.SCAN_REPORT_TYPE,s_bundle.getString(Parameters.SCAN_REPORT_TYPE),Parameters.SCAN_REPORT_OPTIONS));
		    m_allParams.put(Parameters.PROBLEM_DATA_LENGTH, new Parameter(Parameters.PROBLEM_DATA_LENGTH,s_bundle.getString(Parameters.PROBLEM_DATA_LENGTH), "16383", "1"));
		    m_allParams.put(Parameters.OPERATION, new Parameter(Parameters.OPERATION,s_bundle.getString(Parameters.OPERATION),Parameters.OPERATION_OPTIONS));
		    m_allParams.put(Parameters.TABLESPACE, new Parameter(Parameters.TABLESPACE,s_bundle.getString(Parameters.TABLESPACE)));
		    m_allParams.put(Parameters.TARGET_CHARSET, new Parameter(Parameters.TARGET_CHARSET,s_bundle.getString(Parameters.TARGET_CHARSET),Parameters.TARGET_CHARSET_OPTIONS));
		    m_allParams.put(Parameters.ASSUMED_CHARSET, new Parameter(Parameters.ASSUMED_CHARSET,s_bundle.getString(Parameters.ASSUMED_CHARSET)));
		}
		// Declared as HashMap, but the object is a LinkedHashMap, so iteration still follows the
		// insertion order above.
		return m_allParams;
	}
	
	/**
	 * Add parameter
	 * @param param
	 */
	public void addParameter(Parameter param) {
		// Keyed by the name exactly as the Parameter reports it. A later parameter with the same
		// name replaces the earlier one but keeps the earlier one's position in iteration order.
		m_paramMap.put(param.getName(), param);
	}
	
	
	/**
	 * get parameter
	 * @param name
	 * @return Parameter
	 */
	public Parameter getParameter(String name) {
		// Looks up the name exactly as given, without the upper-casing that hasParameter applies,
		// and returns null when the name is absent.
		return m_paramMap.get(name);
	}
	
	/**
	 * get parameters
	 * @return list of parameters
	 */
	public List<Parameter> getParameters() {
		// Returns a new list in insertion order; adding or removing list elements leaves the map
		// unchanged, while the Parameter objects themselves are shared.
		return new ArrayList<Parameter>(m_paramMap.values());
	}

	/**
	 * Check if parameter is provided
	 * @param name
	 * @return
	 */
	public boolean hasParameter(String name) {
		// Upper-cases the query before the lookup, so hasParameter("tables") finds a key stored as
		// TABLES, but a key stored in lower case is never found here.
		return m_paramMap.containsKey(name.toUpperCase());
	}
	
	/**
	 * Check if param list is empty
	 * @return
	 */
	public boolean isEmpty() {
		return m_paramMap.isEmpty();
	}
	
	/**
	 * Reset
	 */
	public void removeAll() {
		m_paramMap.clear();
	}
	
	/**
	 * Validate parameter list 
	 * @throws CommandLineException
	 */
	public void validate() throws CommandLineException {
		
		// Per-parameter checks run first, in insertion order; the first Parameter that fails
		// throws, and no cross-parameter rule is checked after that.
		for (Map.Entry<String, Parameter> entry : m_paramMap.entrySet()) {
			entry.getValue().validate();
		}

		// Exactly one connection source is required: with neither present, DMU-60001 names both;
		// with both present, DMU-60008 is thrown.
		if(!hasParameter(Parameters.CONNECTION) &&
				!hasParameter(Parameters.CONNECT_TO))
			throw new CommandLineException("DMU-60001", String.format(
					DMULogFormatter.getLogMessage("DMU-60001"), Parameters.CONNECTION + "' or '" + Parameters.CONNECT_TO ));

		if(hasParameter(Parameters.CONNECTION) &&
				hasParameter(Parameters.CONNECT_TO))
			throw new CommandLineException("DMU-60008",
					DMULogFormatter.getLogMessage("DMU-60008"));
		
		//about repository install we need a tablespace
		String operation;
		// An absent OPERATION counts as SCAN, so a command line with only a connection and a scope
		// is checked as a scan.
		if(hasParameter(Parameters.OPERATION))
			operation = getParameter(Parameters.OPERATION).getValue();
		else
			operation = Parameters.OP_SCAN;
		
		// Both install variants need REPO_TABLESPACE; upgrade and uninstall are not checked for it
		// here.
		if(   (operation.equalsIgnoreCase(Parameters.OP_INSTALL_M_REPO)
			|| operation.equalsIgnoreCase(Parameters.OP_INSTALL_V_REPO)) &&
			!( hasParameter(Parameters.TABLESPACE)) )
			throw new CommandLineException("DMU-60001", String.format(
					DMULogFormatter.getLogMessage("DMU-60001"), Parameters.TABLESPACE));
		
		//if we do scan or scan report, we need a scan scope
		if(   operation.equalsIgnoreCase(Parameters.OP_SCAN)||
			  operation.equalsIgnoreCase(Parameters.OP_SCAN_REPORT) ||
			  operation.equalsIgnoreCase(Parameters.OP_PROBLEM_DATA_REPORT)){
			validateScanScope();
			
			//if scan report type is none, then we get nothing!
			if(operation.equalsIgnoreCase(Parameters.OP_SCAN_REPORT) &&
			   hasParameter(Parameters.SCAN_REPORT_TYPE)&&
			   Parameters.OP_NONE.equalsIgnoreCase(getParameter(Parameters.SCAN_REPORT_TYPE).getValue())
			   )
				throw new CommandLineException("DMU-60015", String.format(
						DMULogFormatter.getLogMessage("DMU-60015"),Parameters.OP_NONE, Parameters.OP_SCAN_REPORT));
			
		}
		

	}
	
	/**
	 * Counts the scope parameters that were supplied and joins their names. With SCHEMAS and
	 * COLUMNS supplied, scopes becomes "SCHEMAS, COLUMNS", totalScopes becomes 2 and DMU-60002 is
	 * thrown. Zero or one scope passes.
	 */
	private void validateScanScope() throws CommandLineException {
		int totalScopes = 0;
		String scopes = "";
		for (String parameter : Parameters.SCAN_SCOPE_OPTIONS) {
			if (hasParameter(parameter)) {
				scopes += (totalScopes == 0 ? "" : ", ") + parameter;
				totalScopes++;
			}
		}
		if (totalScopes > 1) {
			throw new CommandLineException("DMU-60002", String.format(
					DMULogFormatter.getLogMessage("DMU-60002"), scopes));
		}
	}
	
	@Override
	public String toString() {
		// Writes one line per parameter in insertion order, each from Parameter.toString followed
		// by a newline; an empty set gives an empty string.
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Parameter> entry : m_paramMap.entrySet()) {
			builder.append(entry.getValue().toString()).append("\n");
		}
		return builder.toString();
	}
	
}
