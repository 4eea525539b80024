package oracle.duma.cli.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.cli.common.Parameter;
import oracle.duma.cli.common.Parameters;
import oracle.duma.util.DMULogFormatter;

/**
 * Command line parameter parser
 *
 */
public class ParameterParser
{
  /**
   * Object of Parameters
   */
  private static Parameters s_parameters = new Parameters();
  
  /**
   * Store the order of inputs for parameters
   */
  private int m_inputOrder;

  /**
   * Comment sign
   */
  private final String COMMENT_SIGN = "#";

  /**
   * Input order starts at 1 for each parser, but the collected parameters are static and shared by
   * all parsers. clean() resets both.
   */
  public ParameterParser()
  {
    m_inputOrder = 1;
  }

  public static Parameters getParameters()
  {
    return s_parameters;
  }

  /**
   * Parse all arguments in the startup array.
   *
   * @param args
   * @return If the parsing is ok, then return true; or else return false.
   * @throws CommandLineException 
   *
   */
  public boolean parse(String[] args) throws CommandLineException 
  {   
    //If no arguments input
    if(args.length == 0)
    {
      return false;
    }
    
    // When false is returned, arguments before -h/-help are already in the shared set. An invalid
    // argument before it throws instead.
    for(String arg : args)
    {
      //If Help or h parameter is found
      if(arg.equalsIgnoreCase("-h") || arg.equalsIgnoreCase("-help"))
      {
        return false;
      }
      
      parseArgument(arg);
    }
    
    return true;
  }

  /**
   * Parse parameters from a file
   *
   * @param filePath
   * @throws CommandLineException 
   */
  public void parseFile(String filePath) throws CommandLineException
  {
    BufferedReader reader = null;
    File file = null;
    
    try
    {
      //Unify file path
      filePath = filePath.replace("\\", "/");
      
      file = new File(filePath);
      
      //Check if it's absolute path
      if(!file.isAbsolute())
      {
        // STARTING_CWD ends with "/", so "p.par" becomes STARTING_CWD + "p.par".
        file = new File(CmdUtil.STARTING_CWD.concat(filePath));
      }
  
      // A file rejected here throws a bare IOException, reported as DMU-60005. A missing file
      // fails when opened and is reported as DMU-60004.
      checkFileType(file);
      
      reader = new BufferedReader(new FileReader(file));
      String line = reader.readLine();
  
      while (line != null)
      {
        // Only lines whose first character is "#" are comments. "  #x" is parsed, and "A=1 # x"
        // gets the value "1 # x".
        if (line.indexOf(COMMENT_SIGN) != 0)
        {
          parseArgument(line);
        }
        
        line = reader.readLine();
      }
    }
    catch (FileNotFoundException e)
    {
      // This catch must stay before IOException, which FileNotFoundException extends.
      throw new CommandLineException(
          "DMU-60004", 
          DMULogFormatter.getLogMessage("DMU-60004"));
    }
    catch (IOException e)
    {
      throw new CommandLineException(
          "DMU-60005", 
          DMULogFormatter.getLogMessage("DMU-60005")); 
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  /**
   * Parse the single argument input
   *
   * @param argument
   * @throws CommandLineException 
   */
  private void parseArgument(String argument) throws CommandLineException
  {
    // Blank lines from a parameter file arrive here and are ignored.
    if(argument == null || argument.isEmpty())
    {
      return;
    }
    
    //Split argument by "="
    String[] nameAndValue = splitArgument(argument);
    
    String paramName = nameAndValue[0];

    // A name with no "=" always fails: DMU-60003 if the name is unknown, DMU-60000 if it is known
    // but has no value.
    if (nameAndValue.length == 1)
    {
      paramName = paramName.toUpperCase().trim();
      
      if(!Parameters.getAll().containsKey(paramName))
      {
        throw new CommandLineException(
            "DMU-60003", 
            String.format(DMULogFormatter.getLogMessage("DMU-60003"), paramName));
      }
      
      throw new CommandLineException(
          "DMU-60000", 
          String.format(DMULogFormatter.getLogMessage("DMU-60000"), paramName));
    }
    
    paramName = paramName.toUpperCase().trim();
    // "A=" yields the value "", and "A=b=c" yields "b=c".
    String paramValue = nameAndValue[1].trim();

    if(!Parameters.getAll().containsKey(paramName))
    {
      throw new CommandLineException(
          "DMU-60003", 
          String.format(DMULogFormatter.getLogMessage("DMU-60003"), paramName));
    }
    
    // Duplicates fail whether repeated on the command line, within a file or across both.
    if(s_parameters.hasParameter(paramName))
    {
      throw new CommandLineException(
          "DMU-60006", 
          String.format(DMULogFormatter.getLogMessage("DMU-60006"), paramName));
    }
    
    //Set parameter value and add it to the parameter set.
    Parameter param = Parameters.getAll().get(paramName);
    param.setValue(paramValue);
    param.setInputOrder(m_inputOrder);
    s_parameters.addParameter(param);
    
    // Incremented only after a parameter is accepted, so PARFILE gets its order before the entries
    // in its file.
    m_inputOrder++;
    
    //Expand PARFILE parameter input
    if(paramName.equalsIgnoreCase("PARFILE"))
    {
      // A PARFILE line inside the file is a duplicate and throws DMU-60006, so parameter files do
      // not nest.
      parseFile(paramValue);
    }
  }

  /**
   * Initiate parameter parser to the original status
   */
  public void clean()
  {
    s_parameters.removeAll();
    
    m_inputOrder = 1;
  }

  /**
   * Split argument at the first "="
   * 
   * @param argument
   * @return the name and, if present, the value
   */
  private String[] splitArgument(String argument)
  {
    return argument.split("\\=", 2);
  }
  
  /**
   * Check file type, throwing an IOException if it is not a text file
   * 
   * @param file
   * @throws IOException 
   */
  private void checkFileType(File file) throws IOException
  {
    FileInputStream fis = null;
    InputStream is = null;
    
    try
    {
      fis = new FileInputStream(file);
      is = new BufferedInputStream(fis);
      
      // Content sniffing comes first. The name-based guess is used only when it returns null, and
      // the byte heuristic only when both return null.
      String type = URLConnection.guessContentTypeFromStream(is);
      
      //if not able to determine the type
      if(type == null)
      {
        type = URLConnection.guessContentTypeFromName(file.getName());
      }
      
      //if not text file
      if((type != null && !type.startsWith("text"))
          || (type == null && isBinaryFile(is)))
      {
        throw new IOException();
      }
    }
    finally
    {
      if (is != null)
      {
        is.close();
      }
    }
  }
  
  private boolean isBinaryFile(InputStream fis) throws IOException
  {
    // Samples at most the first 1024 bytes reported by available(), and closes fis.
    int size = fis.available();
    if(size > 1024)
    {
      size = 1024;
    }
    
    byte[] bytes = new byte[size];
    fis.read(bytes);
    fis.close();

    int binaryNum = 0;
    int asciiNum = 0;
    // Bytes are signed, so any byte from 0x80 up is negative. Like control bytes below tab, it
    // makes the file binary at once.
    for(byte b : bytes)
    {
      //Check black list first
      if(b < 0x9)
      return true;
      
      // Tab, LF, FF, CR and printable ASCII count as text. The remaining control bytes and DEL
      // count as binary.
      if(b == 0x9 || b == 0xA || b == 0xC || b == 0xD)
        asciiNum++;
      else if(b >= 0x20 && b <= 0x7E)
        asciiNum++;
      else
        binaryNum++;
    }
    
    // Integer percentage: 96 binary bytes of 100 gives 96, which is binary. 19 of 20 gives 95,
    // which is not above 95, so text.
    if(binaryNum == 0)
      return false;
    else 
      return ((100 * binaryNum / (asciiNum + binaryNum)) > 95);
  }
}
