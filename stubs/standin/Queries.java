// Stand-in for the query operations (ywdm "query_...") of the social-insurance web service: answers them from stubs/standin/queries.json.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the reply XML of a query: one page whose rows are the records of the person named by the
 * parameters [SBKH, GMSFZH, XM, ...]. A person is found by card number, or by ID number and name. A
 * person with no records gets an empty page, which the app reads as "暂无数据".
 */
public class Queries {
	private static final String DATA_FILE = "stubs/standin/queries.json";

	public static String answer(String ywdm, List<String> params) throws Exception {
		if (params.size() < 3) {
			return "<xml><error>参数错误</error></xml>";
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
				StandardCharsets.UTF_8));
		JSONObject person = findPerson(data.getJSONArray("persons"), params);
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>");
		if (ywdm.equals("query_303")) {
			// Civil servant "1", others "0": decides which column the yearly benefit info shows
			reply.append("<parm>").append(person == null ? "0" : person.optString("parm", "0")).append("</parm>");
		}
		reply.append("<page>");
		if (ywdm.equals("query_305")) {
			// Designated institutions: type "0" hospital / "1" pharmacy, level "" means all
			JSONArray institutions = data.getJSONArray("institutions");
			String type = params.size() > 3 ? params.get(3) : "";
			String level = params.size() > 5 ? params.get(5) : "";
			for (int i = 0; i < institutions.length(); i++) {
				JSONObject institution = institutions.getJSONObject(i);
				if (institution.getString("type").equals(type)
						&& (level.equals("") || institution.getString("level").equals(level))) {
					appendRow(reply, institution.getJSONArray("row"));
				}
			}
		} else if (person != null) {
			JSONArray rows = person.getJSONObject("records").optJSONArray(ywdm);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				// Pension rights records are queried by year: first column is the year, fourth parameter the chosen year
				if (!ywdm.equals("query_004") || params.size() > 3 && row.getString(0).equals(params.get(3))) {
					appendRow(reply, row);
				}
			}
		}
		reply.append("</page></xml>");
		return reply.toString();
	}

	private static JSONObject findPerson(JSONArray persons, List<String> params) throws Exception {
		String sbkh = params.get(0);
		String gmsfzh = params.get(1);
		String xm = params.get(2);
		for (int i = 0; i < persons.length(); i++) {
			JSONObject person = persons.getJSONObject(i);
			if (!sbkh.equals("") && sbkh.equals(person.getString("SBKH"))
					|| !gmsfzh.equals("") && gmsfzh.equalsIgnoreCase(person.getString("GMSFZH"))
							&& xm.equals(person.getString("XM"))) {
				return person;
			}
		}
		return null;
	}

	private static void appendRow(StringBuilder reply, JSONArray row) throws Exception {
		reply.append("<row>");
		for (int i = 0; i < row.length(); i++) {
			reply.append("<d>").append(escape(row.getString(i))).append("</d>");
		}
		reply.append("</row>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
