// Stand-in for the Umeng update SDK's UpdateResponse: no update server exists, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
