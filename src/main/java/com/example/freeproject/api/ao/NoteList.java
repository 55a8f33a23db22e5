/*
 * Note list response carrying the notes in info, plus total and status integers.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class NoteList extends BaseAo {

	/*
	 * "total": 2,
			 "status": 1,
		 "info": [ { }]
	 */

	 public List<NoteAo>info;
	 public int total;
	 public int status;

	public NoteList(){
		
	}

}
