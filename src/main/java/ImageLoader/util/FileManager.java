/*
 * Builds the files directory under CommonUtil's root path; only the SD-card branch adds a trailing
 * separator.
 */
package ImageLoader.util;

import android.content.Context;

public class FileManager {
	
	public static String getSaveFilePath(Context context){
		if(CommonUtil.hasSDCard()){
			return CommonUtil.getRootFilePath(context)+"ScienTools/files/";
		}else{
			return CommonUtil.getRootFilePath(context)+"ScienTools/files";
		}
	}

}
