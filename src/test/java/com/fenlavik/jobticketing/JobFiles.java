package com.fenlavik.jobticketing;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The files a user hands the editor for one job, made in a fresh folder: the job ticket, the media
 * catalog and the device capabilities (copies of src/test/resources/job), and the INI file naming them.
 */
public final class JobFiles {
	public final File dir;
	public final File ini;
	public final File ticket;
	public final File catalog;
	public final File devCap;

	public JobFiles(String language) throws Exception {
		dir = Files.createTempDirectory("job").toFile();
		ticket = copy("ticket.xml");
		catalog = copy("catalog.xml");
		devCap = copy("devcap.ini");
		ini = new File(dir, "job.ini");
		String text = "JdfFullPath=" + ticket + "\nJdfDeviceCapabilitiesFullPath=" + devCap
				+ "\nMediaCatalogFullPath=" + catalog + "\nLanguage=" + language
				+ "\nHighContrast=YES\nLargeFont=150\nJTEStatus=START\n";
		Files.write(ini.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private File copy(String name) throws Exception {
		File file = new File(dir, name);
		try (InputStream in = JobFiles.class.getResourceAsStream("/job/" + name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	public String iniText() throws Exception {
		return new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
	}
}
