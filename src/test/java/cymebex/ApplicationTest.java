package cymebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import civicinsight.CivicInsight;

class ApplicationTest {

	/**
	 * Expected first line of civic.csv, compared character for character.
	 */
	static final String HEAD = "Location Searched,Insoection vs Plan Check,Address,Last Activity Date,Last Activity Action,Status of Latest Action,Permit No.,Type of Project,Project Description";

	HttpServer server;
	/**
	 * JUnit makes a fresh instance per test and runs field initializers before start(), so this
	 * holds Application's static values before site is repointed, ready for stop() to write back.
	 */
	String[] selection = { Application.area, Application.activity, Application.month, Application.site };
	InputStream in = System.in;
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		server = CivicInsight.start(0);
		Application.site = "http://localhost:" + server.getAddress().getPort();
		// Autoflush, so printed holds all console output by the time run checks it.
		System.setOut(new PrintStream(printed, true));
	}

	@AfterEach
	void stop() {
		server.stop(0);
		Application.area = selection[0];
		Application.activity = selection[1];
		Application.month = selection[2];
		Application.site = selection[3];
		System.setIn(in);
		System.setOut(out);
	}

	/**
	 * Each line of input answers one prompt; civic.csv is read from the working directory only
	 * after asserting that the last printed line is DONE.
	 */
	List<String> run(String input) throws Exception {
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		Application.main(new String[0]);
		assertTrue(printed.toString().endsWith("DONE" + System.lineSeparator()));
		return Files.readAllLines(new File("civic.csv").toPath());
	}

	@Test
	void defaultExportWritesEveryPermitOfEveryPage() throws Exception {
		// Answering n keeps the default selection; the stub serves its permits three per page, so
		// seven permit rows plus the header show that every page was followed.
		List<String> rows = run("n\n");

		assertEquals(HEAD, rows.get(0));
		assertEquals(8, rows.size());
		assertEquals("palo alto,Inspection,250 Hamilton Ave Unit 2," + LocalDate.now().minusDays(3)
				+ ",Permit Issued,Passed,24-10001-BLD,Remodel,Kitchen remodel,", rows.get(1));
		// Permit 102 has no phase in the stub, yet the second column is still filled.
		assertEquals("palo alto,Plam Check,535 Ramona St," + LocalDate.now().minusDays(12)
				+ ",Permit Applied For,Pending,24-10002-BLD,Addition,Rear addition to single family home,", rows.get(2));
		assertTrue(rows.get(7).startsWith("palo alto,Inspection,3850 La Donna Ave,"));
		// The console shows the address with its comma, unlike the CSV row.
		assertTrue(printed.toString().contains("250 Hamilton Ave, Unit 2"));
	}

	@Test
	void changedSelectionRefusesMisspellingAndExportsOnlyThatSelection() throws Exception {
		// Answers in order: change the selection, a misspelled area that must be refused, then
		// area, activity and month.
		List<String> rows = run("y\nDowntwn\ndowntown\npermits issued\nin the last year\n");

		assertTrue(printed.toString().contains("Invalid option : check spelling : Enter again"));
		assertEquals(HEAD, rows.get(0));
		// Downtown permits issued within 365 days are 101, 103 and 109 at 3, 40 and 300 days ago;
		// 102 is only applied for and is filtered out.
		assertEquals(List.of("250 Hamilton Ave Unit 2", "400 Channing Ave", "180 Hamilton Ave"),
				rows.stream().skip(1).map(row -> row.split(",")[2]).toList());
		assertTrue(rows.stream().skip(1).allMatch(row -> row.startsWith("downtown,")));
	}
}
