/*
 * Lists the user's categories and deletes one by id. Both calls are authorized with the access
 * token held by the Feedly instance.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.data.Categories;

public class MethodCategory {

	public static final Categories getCategories(Feedly feedly) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Categories data;

		path = Path.build("v3", "categories");
		header = Method.buildHeader(feedly.getAccess(), null);

		response = Method.get("https", path, null, header);
		// The response is read as a list, so the Categories are built from a JSON array.
		data = response.getList(Categories.class);
		return data;
	}


	public static final void delete(Feedly feedly, String id) throws Exception {
		final Path path;
		final Header header;

		// The id passes through Text.encode before it becomes the path segment after categories.
		path = Path.build("v3", "categories", Text.encode(id));
		header = Method.buildHeader(feedly.getAccess(), null);

		// The response body is ignored. Only a 200 status counts as success, and any other status
		// raises an exception.
		Method.delete("https", path, null, header);
	}

}
