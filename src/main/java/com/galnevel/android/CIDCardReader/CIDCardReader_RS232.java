/*
 * Drives an ID-card reader over a serial port by sending framed byte commands and parsing the
 * framed replies. Callers first call setContext to load the XML mapping. They then call
 * cidcrOperation, which looks up the command ID in that XML and uses reflection to invoke the
 * private handler named there. OpenDevice must succeed before ReadCard, because every exchange
 * goes through mSerialPort; the open, close and failure paths set it or reset it to null. Handlers
 * report success through their boolean result and report failure by writing a CIDCRConstants code
 * under "ResultCode" in the same Command.
 */
package com.galnevel.android.CIDCardReader;

import com.galnevel.android.SerialPort.SerialPort;
import com.galnevel.android.command.Command;
import com.galnevel.android.utils.XmlDomParser;
import com.galnevel.android.utils.XmlDomParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CIDCardReader_RS232 implements ICIDCardReader
{
    /**
     * Holds the mapping parsed by setContext. It stays null until that call succeeds, and
     * cidcrOperation refuses to run without it.
     */
    private Document xml = null;
    private final static String BUILTIN_CIDCR = "/dev/ttyS2";
    private final static String EXTERNAL_CIDCR = "/dev/ttyS7";
    private SerialPort mSerialPort = null;
    private final static int BAUD_RATE = 115200;
    private final static int PARITY_BITS = 0;
    private final static int STOP_BITS = 1;
    private final static int DATA_BITS = 8;
    private final static int ADDITIONAL_FILE_FLAGS = 0;
    /**
     * The number of milliseconds each read or write loop may spend before giving up.
     */
    private final static int TIME_OUT = 10000;
    
    /**
     * The last name and ID decoded by ReadCard, which also copies them into the Command.
     */
    private String mID = null;
    private String mName = null;
    

    private List<String> deviceList = new ArrayList<String>();
    
    private void addDevice2List(String device)
    {
        deviceList.add(device);
    }
    
    /**
     * Always reports both fixed port paths, built-in first, through the callback taken from the
     * Command. It returns true without probing either port.
     */
    private boolean FindDevice(Command command)
    {
        boolean result = false;
        
        deviceList.clear();
        ICIDCRDeviceCallback callback = (ICIDCRDeviceCallback)command.getData(CIDCRConstants.FINDDEVICE_CALLBACK_KEY);
        callback.onDeviceFound(BUILTIN_CIDCR);
        addDevice2List(BUILTIN_CIDCR);
        callback.onDeviceFound(EXTERNAL_CIDCR);
        addDevice2List(EXTERNAL_CIDCR);

        result = true;
        
        return result;
    }

    /**
     * Returns true in both cases. The answer travels only in the status value, which is OPENNED
     * whenever a port object is held, even if the reader has gone silent.
     */
    private boolean GetStatus(Command command)
    {
        boolean result = false;
        
        if (mSerialPort != null)
        {
            command.setData(CIDCRConstants.CIDCR_GETSTATUS_RESULT_KEY, CIDCRConstants.CIDCR_OPENNED);
        }
        else
        {
            command.setData(CIDCRConstants.CIDCR_GETSTATUS_RESULT_KEY, CIDCRConstants.CIDCR_NOT_OPENNED);
        }
        
        result = true;
        
        return result;
    }
    
    /**
     * Polls the port until exactly the requested number of bytes has arrived or TIME_OUT passes.
     * Each Read fills from the current total, so partial reads add up: 3 bytes and then 2 bytes
     * complete read(5). A short count returns null rather than a partial buffer.
     */
    private byte[] read(int bytes)
    {
        byte[] result = new byte[bytes];

        int total = 0;

        long TickCount = System.currentTimeMillis();
        while ((System.currentTimeMillis() - TickCount) < TIME_OUT && total < bytes)
        {
            int ret = mSerialPort.Read(result, total, bytes - total);
            if (ret > 0)
                total += ret;
        }

        if (total < bytes)
        {
            result = null;
        }

        return result;
    }
        
    /**
     * Expects at least five bytes. readResponse only calls it with a complete five-byte read.
     */
    private boolean isPreamble(byte[] dat)
    {
        if (dat[0] == (byte)0xaa
    && dat[1] == (byte)0xaa
    && dat[2] == (byte)0xaa
    && dat[3] == (byte)0x96
    && dat[4] == (byte)0x69)
            return true;

        return false;
    }
    
    /**
     * Reads one reply frame: five preamble bytes, a two-byte big-endian length, then that many
     * body bytes. The returned array holds the two length bytes followed by the body, so callers
     * find the body from index 2. Each failing stage records its own ResultCode and returns null.
     */
    private byte[] readResponse(Command command)
    {
        byte[] result = null;

        byte[] ret = read(5);
        if (ret == null)
        {
            command.setData("ResultCode", CIDCRConstants.CIDCR_READ_PREAMBLE_TIMEOUT);
        }
        else if (!isPreamble(ret))
        {
            command.setData("ResultCode", CIDCRConstants.CIDCR_READ_NOT_PREAMBLE);
        }
        else
        {
            byte[] lenByte = read(2);
            if (lenByte == null)
            {
                command.setData("ResultCode", CIDCRConstants.CIDCR_READ_LENGTH_TIMEOUT);
            }
            else
            {
                // The length is big-endian: bytes 0x05 and 0x08 give 5*256+8 = 1288, so the result
                // array is 1290 bytes long.
                int len = (lenByte[0] & 0xff) * 256 + (lenByte[1] & 0xff);

                ret = read(len);
                if (ret == null)
                {
                    command.setData("ResultCode", CIDCRConstants.CIDCR_READ_DATA_TIMEOUT);
                }
                else
                {
                    result = new byte[len + 2];
                    System.arraycopy(lenByte, 0, result, 0, 2);
                    System.arraycopy(ret, 0, result, 2, len);
                }
            }
        }

        return result;
    }
            
    /**
     * Uses the same timed loop as read. Returns true only if the whole command was written before
     * TIME_OUT.
     */
    private boolean write(byte[] cmd)
    {
        int total = 0;
        long TickCount = System.currentTimeMillis();
        while ((System.currentTimeMillis() - TickCount)<TIME_OUT && total < cmd.length)
    {
            int ret = mSerialPort.Write(cmd, total, cmd.length - total);
            if(ret > 0)
                total += ret;
        }
        return total >= cmd.length;       
    }
    
    /**
     * Opens the port named under DEVICE_KEY and sends one command frame to confirm that a reader
     * answers. Any failure closes the port and resets mSerialPort to null, so later calls and
     * GetStatus see the device as not open.
     */
    private boolean OpenDevice(Command command)
    {
        boolean result = false;
        
        try
        {
            String SerialPortDev = (String)command.getData(CIDCRConstants.DEVICE_KEY);
            if (mSerialPort != null)
            {
                mSerialPort.Close();
                mSerialPort = null;
            }
            mSerialPort = new SerialPort(new File(SerialPortDev), BAUD_RATE,
            ADDITIONAL_FILE_FLAGS, DATA_BITS, PARITY_BITS, STOP_BITS);
            /*
             * AA
             * AA
             * AA
             * 96
             * 69 Preamble
             * 00
             * 03 Length
             * 20
             * 01
             * 22 Checksum
             */
            byte[] findCmd = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
                       0x00, (byte) 0x03, (byte) 0x20, 0x01, (byte) 0x22};            
            if (write(findCmd)==false)
            {
                mSerialPort.Close();
                mSerialPort = null;
                command.setData("ResultCode", CIDCRConstants.CIDCR_WRITE_TIMEOUT);
            }
            else
            {
                // Only a complete frame is required here; the content of the reply is not
                // examined.
                byte[] ret = readResponse(command);
                if (ret == null)
                {
                    //set error code in readResponse()
                    mSerialPort.Close();
                    mSerialPort = null;
                }
                else
                    result = true;
            }
        } 
        catch (SecurityException e)
        {
            e.printStackTrace();
            if (mSerialPort != null)
            {
                mSerialPort.Close();
                mSerialPort = null;
            }
            command.setData("ResultCode", CIDCRConstants.CIDCR_OPEN_SECURITY_ERROR);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (mSerialPort != null)
            {
                mSerialPort.Close();
                mSerialPort = null;
            }
            command.setData("ResultCode", CIDCRConstants.CIDCR_OPEN_IO_ERROR);
        }
        
        return result;
    }

    /**
     * Runs three exchanges in order: the first command, a select, then a read. Each step runs only
     * if the previous reply has the expected status bytes at indices 2 to 4. Each rejection sets
     * its own ResultCode and returns false.
     */
    private boolean ReadCard(Command command)
    {
        boolean result = false;
        
        // commandReader reports an unopened device
        if (mSerialPort != null)
            mSerialPort.Flush();
        byte[] findCmd = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
                0x00, (byte) 0x03, (byte) 0x20, 0x01, (byte) 0x22};
        byte[] response = commandReader(command, findCmd);

        if (response==null)
            return result;
        
        // Index 2 onward is the reply body because readResponse puts the two length bytes first.
        // The negative literals compare against signed Java byte values.
        if (response[2]==0x00&&response[3]==0x00&&(response[4]==-97||response[4]==-128))
        {
        }
        else
        {
            setResultCode(command, CIDCRConstants.CIDCR_NO_CARD);
            return result;
        }
        
        byte[] selectCmd = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
                0x00, (byte) 0x03, (byte) 0x20, 0x02, (byte) 0x21};
        response = commandReader(command, selectCmd);
        
        if (response==null)
            return result;
        
        if (response[2]==0x00&&response[3]==0x00&&(response[4]==-112||response[4]==-127))
        {
        }
        else
        {
            setResultCode(command, CIDCRConstants.CIDCR_SELECT_CARD_FAIL);
            return result;
        }
        
        
        byte[] readBaseCmd = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
                0x00, (byte) 0x03, (byte) 0x30, 0x01, (byte) 0x32};
        response = commandReader(command, readBaseCmd);
        
        if (response==null)
            return result;
        
        if (!(response[2]==0x00&&response[3]==0x00&&response[4]==-112))
        {
            setResultCode(command, CIDCRConstants.CIDCR_READ_CARD_FAIL);
            return result;
        }
        
        // The decoding below reads up to index 166 (131+36-1). Requiring 1290 bytes, which means a
        // body length of 1288, keeps those offsets inside the array.
        if (response.length<1290)
        {
            setResultCode(command, CIDCRConstants.CIDCR_READ_CARD_DATA_LENGTH_ERROR);
            return result;
        }        
        
        try
        {
            // 30 bytes of UTF-16LE give 15 characters for the name, and 36 bytes give 18
            // characters for the ID. trim drops surrounding spaces and control characters.
            mName = new String(response, 9, 30, "UTF-16LE").trim();
            mID = new String(response, 131, 36, "UTF-16LE").trim();
            
            command.setData(CIDCRConstants.CIDCR_ID_KEY, mID);
            command.setData(CIDCRConstants.CIDCR_NAME_KEY, mName);
            
            result = true;
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            setResultCode(command, CIDCRConstants.CIDCR_UNSUPPORTED_ENCODING_ERROR);
        }

        return result;
    }
    
    /**
     * Always returns true, even when no port was open.
     */
    private boolean CloseDevice(Command command)
    {
        boolean result = true;
        
        if (mSerialPort != null)
        {
            mSerialPort.Close();
            mSerialPort = null;
        }
        
        return result;
    }

    /**
     * The shared send-and-receive step. It fails with DEVICE_NOT_OPENNED when no port is held and
     * WRITE_TIMEOUT on an incomplete write. A bad frame keeps the code set by readResponse. It
     * fails with XOR_CHECK_FAIL unless the length bytes and body XOR to zero, which holds when the
     * final byte equals the XOR of all bytes before it.
     */
    private byte[] commandReader(Command command, byte[] cmd)
    {
        byte[] ret = null;

        if (mSerialPort == null)
        {
            command.setData("ResultCode", CIDCRConstants.CIDCR_DEVICE_NOT_OPENNED);
        }
        else
        {
            if (!write(cmd))
            {
                command.setData("ResultCode", CIDCRConstants.CIDCR_WRITE_TIMEOUT);
            }
            else
            {
                ret = readResponse(command);
                if (ret == null)
                {
                    // set error code in readResponse();
                }
                else
                {
                    if (xorchk(ret, 0, ret.length)!=0)
                    {
                        command.setData("ResultCode", CIDCRConstants.CIDCR_XOR_CHECK_FAIL);
                        ret = null;
                    }
                }
            }
        }
        
        return ret;
    }

    /**
     * XORs the given number of bytes starting at offset. For {0x00, 0x03, 0x20, 0x01, 0x22} the
     * result is 0, the value commandReader requires.
     */
    private byte xorchk(byte[] b, int offset, int length)
    {
        byte chk = 0;
        for (int i = 0; i < length; i++)
        {
            chk ^= b[offset + i];
        }
        return chk;
    }
    
    /**
     * Loads CIDCRXML_FILENAME through the parser, which reports back through the Command. On
     * success it keeps the parsed Document from "XMLDocument" for cidcrOperation.
     */
    @Override
    public boolean setContext(Command command)
    {
        boolean result = false;
        
        command.setData("XMLFileName", CIDCRConstants.CIDCRXML_FILENAME);
        XmlDomParser xmlParser = XmlDomParserFactory.newInstance();
        if (xmlParser.readXML(command)==false)
            result = false;
        else
        {
            xml = (Document)command.getData("XMLDocument");
            result = true;
        }
        
        return result;
    }

    private void setResultCode(Command command, int resultCode) 
    {
        command.setData("ResultCode", resultCode);    
    }

    /**
     * Dispatches by name. The element whose tag equals the CommandID must occur exactly once, and
     * the text of its first child must name a method of this class that takes a single Command.
     * Each reflection error maps to its own ResultCode. An exception thrown inside the handler
     * surfaces as INVOCATIONTARGET.
     */
    @Override
    public boolean cidcrOperation(Command command)
    {
        boolean result = false;
        
        if (xml==null)
        {
            setResultCode(command, CIDCRConstants.CIDCRCONTEXTNOTSETORXMLPARSEERROR);
            return result;
        }
        
        String commandID = (String)command.getData("CommandID");
        Element rootElement = xml.getDocumentElement();
        NodeList items = rootElement.getElementsByTagName(commandID);
        if (items.getLength() != 1)
        {
            setResultCode(command, CIDCRConstants.CIDCRXMLFORMATERROR);
            return result;
        }
        else
        {
            Node item = items.item(0);
            String methodName = item.getFirstChild().getNodeValue();
            Class [] args = {Command.class};
            try
            {
                Method method = this.getClass().getDeclaredMethod(methodName, args);
                result = (Boolean) method.invoke(this, command);
            } 
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
                setResultCode(command, CIDCRConstants.CIDCRNOSUCHMETHOD);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
                setResultCode(command, CIDCRConstants.CIDCRILLEGALACCESS);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                setResultCode(command, CIDCRConstants.CIDCRILLEGALARGUMENT);
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
                setResultCode(command, CIDCRConstants.CIDCRINVOCATIONTARGET);
            }
        }
        
        return result;
    }
}
