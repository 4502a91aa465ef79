package de.cynotia.webline.repository;

import de.cynotia.webline.userdb.IUserDatabase;

import java.io.File;
import java.util.ResourceBundle;

/**
 * This factory is responsible for providing a repository for a server.
 */
public class RepositoryFactory {

	/**
	 * Element and attribute names shared with the XML handlers.
	 */
	static ResourceBundle bundle = ResourceBundle
			.getBundle("de/cynotia/webline/repository/xmlres");

	/**
	 * <p>
	 * getRepository.
	 * </p>
	 *
	 * @param servername
	 *            a {@link java.lang.String} object.
	 * @param basedir
	 *            a {@link java.lang.String} object.
	 * @param userdatabase
	 *            a {@link de.cynotia.webline.userdb.IUserDatabase} object.
	 * @return a {@link de.cynotia.webline.repository.IRepository} object.
	 * @throws de.cynotia.webline.repository.RepositoryException
	 *             if any.
	 */
	public static IRepository getRepository(String servername, String basedir,
			IUserDatabase userdatabase) throws RepositoryException {

		// The base directory string is turned into a File; every repository comes from
		// XMLRepository.getInstance.
		return XMLRepository.getInstance(servername, new File(basedir),
				userdatabase);
	}

}
