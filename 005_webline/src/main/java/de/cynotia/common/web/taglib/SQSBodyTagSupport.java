package de.cynotia.common.web.taglib;

import de.cynotia.webline.client.taglib.BaseTag;

/**
 * Base of the body tags. It is BaseTag under the name that the plugins' tags use: request,
 * response, session, w, init() and writeError come from there.
 */
public class SQSBodyTagSupport extends BaseTag {

	/**
	 * Fixed, so serialized tags keep a stable class version.
	 */
	private static final long serialVersionUID = 1L;
}
