package de.lorroza.pi7.ReteView;

import java.util.Vector;

/**
 * class: DiqrLine
 * short description: parse the string containing a description of a network edge
 */
public class DiqrLine
{
    // the part of the line description that is still to be parsed
    private String sInfo;
    // helper vectors for line definitions
    private Vector vDiqr, vLineInfo, vLineInfoDummy;

    /**
     * constructor
     */
    public DiqrLine()
    {

    }

    /**
     * vector containing the first line (DIQR) from a line description from the specified rete input definition
     * 	 e.g. from: 	(from (diqr) (diqr) [to] [to])
     * 	 		to:		(diqr)
     *
     * @return      vector containing the first line (DIQR) from a line description, e.g.
     * 							(diqr)
     */
    public Vector getDiqr()
    {
        return vDiqr;
    }

    /**
     * vector containing the rete to's from a line description e.g. from
     * 		from: 	(from (diqr) (diqr) [to] [to])
     * 		to:		(diqr)
     *
     * @return      vector containing the rete to's from a line description, e.g.
     * 							[to] [to]
     */
    public Vector getLineInfo()
    {
        return vLineInfo;
    }

    /**
     * creates the diqr and rete to's information
     * 	 reads e.g. from: 	(from (diqr) (diqr) [to] [to])
     * 	 		to:		(diqr)
     * 	 Information is stored in vectors vLineInfo and vDiqr
     *
     * @param  sInformation - the rete description
     * @return the part of the description left after parsing
     */
    public String parseInfo(String sInformation)
    {
        vDiqr   		= new Vector();
        vLineInfo 		= new Vector();
        vLineInfoDummy 	= new Vector();
        // The three init steps each cut what they parse off the front of sInfo, so their order
        // sets which group lands in which vector.
        sInfo 			= sInformation;
        initDiqr();
        initLineInfo();
        initLineInfoDummy();
        return sInfo;
    }

    /**
     * creates the DIQR entries for the line definition.
     * 	 reads e.g. from: 	(from (diqr) (diqr))
     * 	 					(to (diqr))
     * 	 Information is stored in vector vDiqr
     */
    private void initDiqr()
    {
        // string buffer for DIQR
        StringBuffer sb = new StringBuffer();
        // Only a ')' that brings the depth back to zero ends the group. Text before the first '('
        // also lands in the buffer and is only trimmed.
        int nBrackets = 0;
        // read the information and generate a vector with these information
        for(int i = 0; i < sInfo.length() ; i++)
        {
            if(sInfo.charAt(i) == '(')
            {
                nBrackets++;
            }
            else
            {
                if(sInfo.charAt(i) == ')')
                {
                    nBrackets--;
                    // DIQR complete -> create vector-entry for added DIQR
                    if (nBrackets == 0)
                    {
                        sb.append(sInfo.charAt(i));
                        // strip the parsed diqr out of sInfo
                        sInfo = sInfo.substring(i+1);
                        vDiqr.add(sb.toString().trim());
                        return;
                    }
                }
            }
            // add character to string buffer
            sb.append(sInfo.charAt(i));
        }
    }

    /**
     * creates the rete information for the line definition.
     * 	 reads e.g. from: 	(from (diqr) (diqr) [[to] [to]])
     * 	 to: vLineInfo 	 Information is stored in vector vLineInfo
     */
    private void initLineInfo()
    {
        initLineInfo(vLineInfo);
    }

    /**
     * creates the rete dummy (from) information for the line definition.
     * 	 reads e.g. from: 	(from (diqr) (diqr) [[to] [to]])
     * 	 to: vLineInfoDummy Information is stored in vector vLineInfoDummy
     */
    private void initLineInfoDummy()
    {
        initLineInfo(vLineInfoDummy);
    }

    /**
     * initializes the rete information (from / to) for the line desription.
     * 	 from: 	(from (diqr) (diqr) [[to] [to]])
     * 	 Information is stored in vector vLineInfo or vLineInfoDummy
     *   @param vLineinfo - the vector to store the information into
     */
    private void initLineInfo(Vector vLineinfo)
    {
        StringBuffer sb = new StringBuffer();
        int nBrackets = 0;
        // Example: "[a [b c] d]" yields "a", "[b c]" and "d". Nested brackets and their spaces
        // stay inside one entry.
        for(int i = 0; i < sInfo.length() ; i++)
        {
            if(sInfo.charAt(i) == '[')
            {
                // The outermost '[' is dropped; nested ones are kept as part of the entry.
                if(nBrackets > 0)
                {
                    sb.append(sInfo.charAt(i));
                }
                nBrackets++;
            }
            else
            {
                if(sInfo.charAt(i) == ']')
                {
                    nBrackets--;
                    if (nBrackets == 0)
                    {
                        // Without a closing ']' sInfo is left unchanged, and the pending last
                        // entry is lost.
                        sInfo = sInfo.substring(i+1);
                        String sAdd = sb.toString().trim();
                        // A space just before the closing ']' leaves an empty buffer, which is not
                        // stored.
                        if(sAdd.length() > 0)
                        {
                            vLineinfo.add(sAdd);
                        }
                        // found complete desctription of rete network
                        return;
                    }
                    sb.append(sInfo.charAt(i));
                }
                else
                {
                    // Only a space at depth 1 splits entries. A run of spaces adds no empty
                    // entries, and tabs do not split.
                    if (sInfo.charAt(i) == ' ' && nBrackets == 1 && sb.toString().trim().length() > 0)
                    {
                        // add piece of line description
                        String sAdd = sb.toString().trim();
                        vLineinfo.add(sAdd);
                        sb = new StringBuffer();
                    }
                    else
                    {
                        // Line breaks are dropped so a description spread over several lines
                        // parses like one line.
                        if (sInfo.charAt(i) != '\n' && sInfo.charAt(i) != '\r')
                        {
                            sb.append(sInfo.charAt(i));
                        }
                    }
                }
            }
        }
    }
}
