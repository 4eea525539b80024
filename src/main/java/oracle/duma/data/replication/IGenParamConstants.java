package oracle.duma.data.replication;

import java.io.File;

/**
 * Constants of the replication parameter generation: separators, the files generated for each
 * layout (relative to the output directory) and the result codes.
 */
public interface IGenParamConstants {

    String FILE_SEP = File.separator;

    String NEW_LINE = System.lineSeparator();

    /** Files written when the replicat runs on this host (ogg_rmthost localhost). */
    String[] OGG_LOCAL_FILES = { "dirprm" + FILE_SEP + "mgr.prm", "dirprm" + FILE_SEP + "ext.prm",
            "dirprm" + FILE_SEP + "rep.prm", "dirprm" + FILE_SEP + "defgen.prm", "defgen.sh", "defgen.bat",
            "start_extract", "start_replicat", "stop_extract", "stop_replicat" };

    /** Files written when the replicat runs on a remote host, split into extract and replicat. */
    String[] OGG_REMOTE_FILES = { "extract" + FILE_SEP + "dirprm" + FILE_SEP + "mgr.prm",
            "replicat" + FILE_SEP + "dirprm" + FILE_SEP + "mgr.prm", "extract" + FILE_SEP + "dirprm" + FILE_SEP + "ext.prm",
            "replicat" + FILE_SEP + "dirprm" + FILE_SEP + "rep.prm",
            "extract" + FILE_SEP + "dirprm" + FILE_SEP + "defgen.prm", "extract" + FILE_SEP + "defgen.sh",
            "extract" + FILE_SEP + "defgen.bat", "extract" + FILE_SEP + "start_extract",
            "replicat" + FILE_SEP + "start_replicat", "extract" + FILE_SEP + "stop_extract",
            "replicat" + FILE_SEP + "stop_replicat" };

    /** Result of a generation step. */
    enum EnumError {
        RC_OK, RC_ERROR, RC_GEN_MGR, RC_GEN_EXT, RC_GEN_REP, RC_GEN_DEF, RC_GEN_SCRIPTS, RC_GEN_OBEY,
        RC_GEN_OBEY_EXT, RC_GEN_OBEY_REP, RC_ATTR_CHARSET, RC_REMOVE_FILE
    }
}
