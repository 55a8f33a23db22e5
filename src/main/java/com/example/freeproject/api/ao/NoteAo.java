package com.example.freeproject.api.ao;

public class NoteAo {
	
	/*"note_id": "1",
	"name": "笔记名称",
	"content": "笔记内容",
	"note_pic": "",
	"user_id": "1",
	"create_time": "1402829029",
	"update_time": "1402829029"*/
	
	public String note_id;
	
	public String name;
	public String content;
	public String note_pic;
	public long create_time;
	public long update_time;
	public String user_id;
	public NoteAo(){
		
	}
}
