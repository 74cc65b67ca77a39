/*
 * Static helpers that read XML configuration through XmlDomParser and copy the values they find
 * into Commands or the shared IStateData. parseRootElement runs first: it stores global settings
 * and the whole list of state elements in the state data. Later, parseState picks one state out of
 * that list by id and fills a command with UI and dialog sub-commands built by parseUI and
 * parseDialog, plus the text of the state's transitions. parseMutex and parseMutexFlag separately
 * query the helper and mutex sections of a file. Every value taken is the trimmed text of the
 * element's first child node.
 */
package com.galnevel.android.states;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.utils.XmlDomParser;
import com.galnevel.android.utils.XmlDomParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParseXML {

  /**
   * Returns the trimmed text of every MutexProcess under the first Helper whose id attribute
   * equals pMutexID, for example ["p1", "p2"] for a Helper with two such children. It returns null
   * when the file cannot be read or contains no Helper at all. When no Helper matches, or the
   * matching ones have no MutexProcess, it returns the empty list instead.
   */
  public static List<String> parseMutex(final String pMutexID, final String pXMLFile) {
	  List<String> hlists = new ArrayList<String>();
	  Command command = CommandFactory.newInstance();
      // readXML takes its inputs in a command (the application context and the file name) and, on
      // success, leaves the parsed Document under "XMLDocument".
      command.setData("Context", SurviveValidationApplication.getInstance());
      command.setData("XMLFileName", pXMLFile);
      XmlDomParser parser = XmlDomParserFactory.newInstance();
      boolean readxmlResult = parser.readXML(command);
      if (!readxmlResult) {
    	  hlists = null;
      } else {
    	  	Document domdocument = (Document) command.getData("XMLDocument");
          	Element root = domdocument.getDocumentElement(); 
          	// getElementsByTagName searches all descendants, not only direct children, so nested
          	// Helper elements are scanned too.
          	NodeList helpers = root.getElementsByTagName("Helper");
          	if (helpers == null || helpers.getLength() == 0) {
          		hlists = null;
          	} else {
          		for (int i = 0; i < helpers.getLength(); i++) {
          			Element helper = (Element) helpers.item(i);
          			String id = helper.getAttribute("id");
          			if (id.equals(pMutexID)) {
          				NodeList processes = helper.getElementsByTagName("MutexProcess");
          				if (processes != null && processes.getLength() > 0) {
	          				for (int j = 0; j < processes.getLength(); j++) {
	          					Element process = (Element) processes.item(j);
	          					String processname = process.getFirstChild().getNodeValue().trim();
	          					hlists.add(processname);
	          				}
	          				// The break sits inside the branch that found processes. A Helper with
	          				// a matching id but no MutexProcess children therefore does not end
	          				// the search.
	          				break;
          				}
          			}
          		}
          	}
      }
      return hlists;
  }
  /**
   * Returns true only when the document has exactly one CreateMutex element and one of its Process
   * descendants has an id equal to pProcessName. An unreadable file, no CreateMutex, or two or
   * more CreateMutex elements all give false.
   */
  public static boolean parseMutexFlag(final String pProcessName, final String pXMLFile) {
	  boolean mutextFlag = false;
	  Command command = CommandFactory.newInstance();
      command.setData("Context", SurviveValidationApplication.getInstance());
      command.setData("XMLFileName", pXMLFile);
      XmlDomParser parser = XmlDomParserFactory.newInstance();
      boolean readxmlResult = parser.readXML(command);
      if (!readxmlResult) {
    	  mutextFlag = false;
      } else {
    	  	Document domdocument = (Document) command.getData("XMLDocument");
          	Element root = domdocument.getDocumentElement();
          	NodeList createMutexes = root.getElementsByTagName("CreateMutex");
          	if (createMutexes == null || createMutexes.getLength() != 1) {
          		mutextFlag = false;
          	} else {
          		Element createMutex = (Element) createMutexes.item(0);
          		NodeList processes = createMutex.getElementsByTagName("Process");
          		if (processes != null && processes.getLength() > 0) {
          			for (int j = 0; j < processes.getLength(); j++) {
          				Element process = (Element) processes.item(j);
          				String processID = process.getAttribute("id");
          				// Only the attribute is trimmed, not pProcessName. An argument of " p1"
          				// therefore does not match id "p1", and the comparison is case-sensitive.
          				processID = processID.trim();
          				if (pProcessName.equals(processID)) {
          					mutextFlag = true;
          					break;
          				}
          			}
          		}
          	}
      }
      return mutextFlag;
	  
  }
  
  /**
   * Looks through every element in pStateList for an id equal to the command's CommandID. The loop
   * does not stop at a match, so if two states share an id, the later one overwrites entries set
   * by the earlier. The result is always true, even when no state matches and the command gains
   * nothing.
   */
  public static boolean parseState(final Command pStateCommand, final NodeList pStateList, 
		  final IStateData pStateData) {
	boolean result = true;
	String stateID = (String) pStateCommand.getData("CommandID");
    for (int i = 0; i < pStateList.getLength(); i++) {
        Element state = (Element) pStateList.item(i);
        String id = state.getAttribute("id");
        if (id.equals(stateID)) {
        	// Because the search covers all descendants, UI elements nested deeper inside the
        	// state, for instance within a dialog, are collected as well.
        	NodeList uiItems = state.getElementsByTagName("UI");
        	if (uiItems != null && uiItems.getLength() > 0) {
        		for (int index = 0; index < uiItems.getLength(); index++) {
        			Element uiNode = (Element) uiItems.item(index);
        			String uiID = uiNode.getAttribute("id");
        			Command uiCommand = CommandFactory.newInstance();
        			parseUI(uiCommand, uiNode);
        			// Each UI element becomes its own command, stored under that element's id,
        			// such as "UI01", which is the key the stage helpers read. A repeated id keeps
        			// the last one.
        			pStateCommand.setData(uiID, uiCommand);
        		}
        	}
        	NodeList dialogItems = state.getElementsByTagName("dialog");
        	if (dialogItems != null && dialogItems.getLength() > 0) {
        		for (int index = 0; index < dialogItems.getLength(); index++) {
        			Element dlgNode = (Element) dialogItems.item(index);
        			String dlgID = dlgNode.getAttribute("id");
        			Command dlgCommand = CommandFactory.newInstance();
        			parseDialog(dlgCommand, dlgNode, pStateData);
        			pStateCommand.setData(dlgID, dlgCommand);
        		}
        	}
        	
        	NodeList successItems = state.getElementsByTagName("success");
        	// The transition text is stored only when exactly one such element exists. Zero or
        	// several leave "success" unset, so getNextState, asked for that key, finds null and
        	// returns -1.
        	if (successItems != null && successItems.getLength() == 1) {
        		String success = successItems.item(0).getFirstChild().
                        getNodeValue().trim();
        		pStateCommand.setData("success", success);
        	}
        	
        	NodeList failItems = state.getElementsByTagName("fail");
        	if (failItems != null && failItems.getLength() == 1) {
        		String fail = failItems.item(0).getFirstChild().
                        getNodeValue().trim();
        		pStateCommand.setData("fail", fail);
        	}
        	
        	NodeList specialFailItems = state.getElementsByTagName("specialFail");
        	if (specialFailItems != null && specialFailItems.getLength() == 1) {
        		String specialFail = specialFailItems.item(0).getFirstChild().
                        getNodeValue().trim();
        		pStateCommand.setData("specialFail", specialFail);
        	}
        }
    }
    return result;
  }
  
  
  /**
   * Fills one dialog command. Every dialog receives the root-level DialogIcon and DialogTitle
   * values from the state data as they are. Each Dialog* tag is copied only when it occurs exactly
   * once inside the dialog element.
   */
  private static void parseDialog(final Command command, final Element rootElement, 
		  final IStateData pStateData) {
	  command.setData("Icon", pStateData.getData("DialogIcon"));
  	  command.setData("Title", pStateData.getData("DialogTitle"));
	  NodeList dialogType = rootElement.getElementsByTagName("DialogType");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String type = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("DialogType", type);
      }
	  dialogType = rootElement.getElementsByTagName("DialogID");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String dialogd = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          // The DialogID value is stored as "CommandID", not under its own tag name.
          command.setData("CommandID", dialogd);
      }
	  dialogType = rootElement.getElementsByTagName("DialogTag");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String tag = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("DialogTag", tag);
      }
	  dialogType = rootElement.getElementsByTagName("DialogText");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String text = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          // String.replace works on literal text, not a regex. XML text written as First\nSecond,
          // with a backslash and an n, becomes two lines here.
          text = text.replace("\\n", "\n");
          command.setData("DialogText", text);
      }
	  dialogType = rootElement.getElementsByTagName("DialogImage");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String image = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("DialogImage", image);
      }
      dialogType = rootElement.getElementsByTagName("DialogVisibility");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String Visibility = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("DialogVisibility", Visibility);
      }
	  dialogType = rootElement.getElementsByTagName("DialogListViewData");
	  if (dialogType != null && dialogType.getLength() == 1) {
          String listViewdata = dialogType.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("DialogListViewData", listViewdata);
      }
	  // From here on the rule is looser: one or more matches are accepted and the first in
	  // document order wins. By contrast, a duplicated Dialog* tag above is dropped entirely.
	  NodeList list;
	  list = rootElement.getElementsByTagName("TextViewText");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("TextViewText", key);
	  }
	  list = rootElement.getElementsByTagName("TextViewTextOther");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("TextViewTextOther", key);
	  }
	  list = rootElement.getElementsByTagName("PositiveButtonText");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("PositiveButtonText", key);
	  }
	  list = rootElement.getElementsByTagName("NegativeButtonText");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("NegativeButtonText", key);
	  }
	  list = rootElement.getElementsByTagName("OtherButtonText");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("OtherButtonText", key);
	  }
	  list = rootElement.getElementsByTagName("EditTextHint");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("EditTextHint", key);
	  }
	  list = rootElement.getElementsByTagName("EditTextText");
	  if (list != null && list.getLength() > 0) {
		  String key = list.item(0).getFirstChild().getNodeValue().trim();
		  command.setData("EditTextText", key);
	  }
	  
	  
  }
  /**
   * Copies each UI tag under a key of the same name, only when the UI element contains exactly one
   * such tag. An absent or duplicated tag leaves the key unset in the command.
   */
  private static void parseUI(final Command command, final Element rootElement) {
      NodeList uiTypeList = rootElement.getElementsByTagName("UIType");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String uiType = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UIType", uiType);
      }
      uiTypeList = rootElement.getElementsByTagName("UITag");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String tag = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UITag", tag);
      }
      uiTypeList = rootElement.getElementsByTagName("UIText");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String index = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          // The same literal backslash-n to line-break conversion as DialogText in parseDialog.
          index = index.replace("\\n", "\n");
          command.setData("UIText", index);
      }
      uiTypeList = rootElement.getElementsByTagName("UIVisibility");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String index = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UIVisibility", index);
      }
      uiTypeList = rootElement.getElementsByTagName("UIDrawable");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String index = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UIDrawable", index);
      }
      uiTypeList = rootElement.getElementsByTagName("UIImage");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String index = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UIImage", index);
      }
      uiTypeList = rootElement.getElementsByTagName("UIClass");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String index = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UIClass", index);
      }
      uiTypeList = rootElement.getElementsByTagName("UITextColor");
      if (uiTypeList != null && uiTypeList.getLength() == 1) {
          String index = uiTypeList.item(0).getFirstChild().
                  getNodeValue().trim();
          command.setData("UITextColor", index);
      }
  }
  
  /**
   * Loads global configuration into the state data. This covers the dialog icon and title, the
   * package prefix used by getNextState, the state list, the start state, the cancel entries, and
   * the light, line and text resource names the stage helpers use. It returns false only when the
   * file cannot be read; tags that are missing simply leave their keys unset.
   */
  public static boolean parseRootElement(final IStateData pStateData, final String pXMLFile) {
      boolean result = true;
      Command command = CommandFactory.newInstance();
      command.setData("Context", SurviveValidationApplication.getInstance());
      command.setData("XMLFileName", pXMLFile);
      XmlDomParser parser = XmlDomParserFactory.newInstance();
      boolean readxmlResult = parser.readXML(command);
      if (!readxmlResult) {
          result = false;
      } else {
          Document domdocument = (Document) command.getData("XMLDocument");
          Element root = domdocument.getDocumentElement();
          NodeList dialogIcon = root.getElementsByTagName("dialogIcon");
          if (dialogIcon != null && dialogIcon.getLength() == 1) {
              String icon = dialogIcon.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("DialogIcon", icon);
          }
          NodeList dialogTitle = root.getElementsByTagName("dialogTitle");
          if (dialogTitle != null && dialogTitle.getLength() == 1) {
              String title = dialogTitle.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("DialogTitle", title);
          }
          // dialogIcon, dialogTitle, package and start are taken only when exactly one exists. The
          // entries from pre_cancel onward take the first of any number.
          NodeList packageName = root.getElementsByTagName("package");
          if (packageName != null && packageName.getLength() == 1) {
              String name = packageName.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("PackageName", name);
          }
          // The NodeList itself is stored, not copied, and getStateCommand later passes it to
          // parseState. With no state elements the key stays unset, and getStateCommand then reads
          // null.
          NodeList stateList = root.getElementsByTagName(
                  "state");
          if (stateList != null && stateList.getLength() > 0) {
        	  pStateData.setData("StateList", stateList);
          }
          NodeList startState = root.getElementsByTagName("start");
          if (startState != null && startState.getLength() == 1) {
              String start = startState.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("StartState", start);
          }
          NodeList preCancel = root.getElementsByTagName("pre_cancel");
          if (preCancel != null && preCancel.getLength() > 0) {
              String cancel = preCancel.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("PreCancel", cancel);
          }
          // The tag match is exact, so pre_cancel elements are not counted as cancel here.
          NodeList cancel = root.getElementsByTagName("cancel");
          if (cancel != null && cancel.getLength() > 0) {
              String cancelTemp = cancel.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("Cancel", cancelTemp);
          }
          NodeList lightReady = root.getElementsByTagName("light_ready");
          if (lightReady != null && lightReady.getLength() > 0) {
              String temp = lightReady.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("light_ready", temp);
          }
          NodeList lightFail = root.getElementsByTagName("light_fail");
          if (lightFail != null && lightFail.getLength() > 0) {
              String temp = lightFail.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("light_fail", temp);
          }
          NodeList lightSuccess = root.getElementsByTagName("light_success");
          if (lightSuccess != null && lightSuccess.getLength() > 0) {
              String temp = lightSuccess.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("light_success", temp);
          }
          NodeList lineReady = root.getElementsByTagName("line_ready");
          if (lineReady != null && lineReady.getLength() > 0) {
              String temp = lineReady.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("line_ready", temp);
          }
          NodeList lineDefault = root.getElementsByTagName("line_default");
          if (lineDefault != null && lineDefault.getLength() > 0) {
              String temp = lineDefault.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("line_default", temp);
          }
          NodeList textFail = root.getElementsByTagName("text_fail");
          if (textFail != null && textFail.getLength() > 0) {
              String temp = textFail.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("text_fail", temp);
          }
          NodeList textSuccess = root.getElementsByTagName("text_success");
          if (textSuccess != null && textSuccess.getLength() > 0) {
              String temp = textSuccess.item(0).getFirstChild().
                      getNodeValue().trim();
              pStateData.setData("text_success", temp);
          }
      }
      
      return result;
  }
  
}
