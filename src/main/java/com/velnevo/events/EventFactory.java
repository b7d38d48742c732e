package com.velnevo.events;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class EventFactory 
{
	static Logger theLogger = Logger.getLogger(EventFactory.class);
	
    private String
    eventString = "";

    private final ArrayList <StatusListener> sl = new ArrayList <StatusListener> ();

    /* ========================================================== */    
    public void 
    addStatusListener(StatusListener sl) 
    {
    	this.sl.add(sl);
    }

    /* ========================================================== */    
    public void 
    removeStatusListener(StatusListener sl) 
    {
    	this.sl.remove(sl);
    }

    /* ========================================================== */
    /**
     * - Remove events from input and fire them to the listeners.
     * - Return the remaining text of the input
     */
    public String
    filterEvent(String line) 
    {
    	String result = "";
        /*
       	 * 
    	 * We detect event string looking for '{' and '}'.
    	 * We assume there is never an error on braces.
    	 */
        
    	while(line.length()>0)
        {
        	// Looking for '{'
        	int start = line.indexOf('{');
        	// Looking for '}'
        	int end   = line.indexOf('}');

        	if(!eventString.isEmpty())
        	{
        		if(end!=-1)
        		{
        			// We found '}'
        			eventString += line.substring(0, end+1);
        			fireEvent();

        			// Remove end from the line eventually with trailing '\n' '\r'
        			line = line.substring(end+1);
        			while(!line.isEmpty() && (line.charAt(0) == '\n' || line.charAt(0) == '\r'))
        			{
        				line = line.substring(1);
        			}

        		}
        		else
        		{    		
        			// Continue capturing event	    		
        			eventString += line;
        			break;
        		}
        	}
        	else 
        	{
        		if(start>0)
        		{
        			// We found '{' we will print the String till '{'
        			result += line.substring(0, start);
        			line = line.substring(start);
        		}
        		else
        			if(start==0)
        			{
        				// start event,  we have found '{' at position 0
        				if(end>0)
        				{
        					// End event in the current string
        					eventString = line.substring(0, end+1);
        					fireEvent();

        					// Remove end from the line eventually with trailing '\n' '\r'
        					line = line.substring(end+1);
        					while(!line.isEmpty() && (line.charAt(0) == '\n' || line.charAt(0) == '\r'))
        					{
        						line = line.substring(1);
        					}
        				}
        				else
        				{
        					// continue capturing event
        					eventString = line;
        					break;
        				}
        			}
        			else
        			{
        				// Display in String 
        				result+=line;
        				break;
        			}        		
        	}
        }
        return result;
    }
    

    /* ========================================================== */
    private void
    fireEvent()
    {
    	theLogger.debug(eventString);
    	StringTokenizer st = new StringTokenizer(eventString);
        String token  = st.nextToken();
        if(token.equals("{"))
        {
        	String from  = st.nextToken();
        	try
        	{
	        	if(from.equalsIgnoreCase("config"))
	        	{
	        		StatusEvent se = new StatusEvent(new ConfigEvent(eventString));
	        		fireStatusChanged(se);
	        	}
	        	else
	        	if(from.equalsIgnoreCase("mic"))
	        	{	        		
	        		MicStatus ms = new MicStatus(eventString);
	        		StatusEvent se = new StatusEvent(ms);
	        		fireStatusChanged(se);
	        	}
	        	else
	        	if(from.equalsIgnoreCase("Version"))
	        	{	        		
	        		StatusEvent se = new StatusEvent(new VersionStatus(eventString));
	        		fireStatusChanged(se);
	        	}
        	}
        	catch(Throwable ex)
        	{	        		
        		 theLogger.error("Bad message: " + eventString, ex);
        	}
        }
        else
        {
        	theLogger.error("Bad token: " + token + " " + eventString);
        }
        eventString = "";
        
    }
    
    /* ========================================================== */
    private void
    fireStatusChanged(StatusEvent se)
    {    	
    	for(StatusListener s : sl)
		{
        	s.onStatusChanged(se);
		}
    	
    	if(se.getBaseEvent().alreadyHandled() ==false)
    	{
    		theLogger.info("Unhandled event " + eventString);
    	}
    }
}
