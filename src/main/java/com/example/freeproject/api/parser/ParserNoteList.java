/*
 * Parses a note list into a NoteList. After the root goes through parserBase, an optional info
 * array is turned into NoteAo entries, then optional status and total values are read from the
 * root object.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.NoteAo;
import com.example.freeproject.api.ao.NoteList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserNoteList extends BaseParser {
	private String info = "info";

	@Override
	public NoteList parser(String dataString) throws JSONException,
			ScException {
		NoteList data = new NoteList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// Unlike the other list parsers here, a missing info key is allowed and leaves data.info
		// unset.
		if(dataJson.has(info)){
		List<NoteAo> infoList = new ArrayList<NoteAo>();
		JSONArray jsonA = dataJson.getJSONArray(info);
		for (int i = 0; i < jsonA.length(); i++) {
			NoteAo ao = new NoteAo();
			// Every note key is guarded by has(), so a partial element still produces a NoteAo
			// with the missing fields left at their defaults.
			if(jsonA.getJSONObject(i).has("user_id")){
				ao.user_id = jsonA.getJSONObject(i).getString("user_id");
			}
			if(jsonA.getJSONObject(i).has("content")){
				ao.content = jsonA.getJSONObject(i).getString("content");
			}
			if(jsonA.getJSONObject(i).has("create_time")){
				// create_time and update_time are read with getLong, so values beyond the int
				// range still fit.
				ao.create_time = jsonA.getJSONObject(i).getLong("create_time");
			}
			if(jsonA.getJSONObject(i).has("name")){
				ao.name = jsonA.getJSONObject(i).getString("name");
			}
			if(jsonA.getJSONObject(i).has("note_id")){
				ao.note_id=jsonA.getJSONObject(i).getString("note_id");
			}
			if(jsonA.getJSONObject(i).has("note_pic")){
				ao.note_pic=jsonA.getJSONObject(i).getString("note_pic");
			}
			if(jsonA.getJSONObject(i).has("update_time")){
				ao.update_time = jsonA.getJSONObject(i).getLong("update_time");
			}
			if(jsonA.getJSONObject(i).has("user_id")){
				ao.user_id = jsonA.getJSONObject(i).getString("user_id");
			}
			infoList.add(ao);
		}
		data.info = infoList;
	}
	// status and total are read only when present and otherwise keep their defaults.
	if (dataJson.has("status")) {
		data.status = dataJson.getInt("status");
	}
	if (dataJson.has("total")) {
		data.total = dataJson.getInt("total");
	} 
	return data;
	}
}
