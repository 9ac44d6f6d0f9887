/*
 * Scrapes permit activity for one area, activity type and timeframe from a web site and writes it
 * as rows of civic.csv. main downloads the home page once, builds three name-to-filter maps from
 * its option elements, lets the user replace the default selections on the console, and joins the
 * chosen filter strings into one. fetch then pages through the address search API; for each
 * address it requests two more documents, reads fields with CSS selectors into a FileDTO and
 * appends a row through print. The static selection fields are read by fetch as well as main, and
 * printHead has to run before fetch because it truncates the file.
 */
package cymebex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.web.client.RestTemplate;

public class Application {

	/**
	 * Default selections. Each must equal a lowercased option label from the home page, because
	 * main looks the value up as a map key.
	 */
	static String area = "palo alto";
	static String activity = "all permit activity";
	static String month = "in the last 6 months";
	/**
	 * Base URL for every request, replaceable with the system property "site".
	 */
	static String site = System.getProperty("site", "https://paloalto.civicinsight.com");

	public static void main(String[] args) throws IOException {

		// The same HTML is parsed separately by each of the three map builders below.
		String homePage = getHomepage();

		HashMap<String, String> areas = getAreas(homePage);
		HashMap<String, String> activities = getActivity(homePage);
		HashMap<String, String> times = getTimeframe(homePage);

		System.out.println("Current selection : ");
		System.out.println("area:" + area);
		System.out.println("activity:" + activity);
		System.out.println("time:" + month);
		System.out.println("Do u want to change anything? press y or n and then press enter");

		BufferedReader buffer = new BufferedReader(new InputStreamReader(System.in));

		String change = buffer.readLine();

		// Only the exact answer "y" opens the prompts; "Y", any other text or end of input keeps
		// the defaults.
		if ("y".equals(change)) {
			System.out.println("Enter location : possible options are :");
			System.out.println(areas.keySet());
			// Repeats until a line matches a key exactly; the keys were lowercased, so input has
			// to be lowercase too.
			while (true) {

				area = buffer.readLine();
				if (areas.containsKey(area))
					break;
				else
					System.out.println("Invalid option : check spelling : Enter again");
			}

			System.out.println("Enter activity : Possible values are :");
			System.out.println(activities.keySet());
			while (true) {

				activity = buffer.readLine();

				if (activities.containsKey(activity))
					break;
				else
					System.out.println("Invalid option : check spelling : Enter again");

			}

			System.out.println("Enter timeframe : Possible values are :");

			System.out.println(times.keySet());

			while (true) {

				month = buffer.readLine();
				if (times.containsKey(month))
					break;
				else
					System.out.println("Invalid option : check spelling : Enter again");
			}
		}

		// Choosing "palo alto" yields the empty string, so the combined filter then carries no
		// area part.
		String areaFilter = areas.get(area);
		String activityFilter = activities.get(activity);
		String monthFilter = times.get(month);

		// Plain concatenation in the order activity, area, timeframe; with filters "A", "B" and
		// "C" the result is "ABC", placed right after search_term= in the URL.
		String totalFilter = activityFilter + areaFilter + monthFilter;

		// The header write recreates civic.csv, so rows from earlier runs are dropped before fetch
		// appends new ones.
		printHead();
		fetch(totalFilter);
		System.out.println("DONE");

	}

	public static void fetch(String totalFilter) {
		fetch(totalFilter, 0);
	}

	/**
	 * Requests one page of results, writes a row per feature, then calls itself with page + 1
	 * until a page returns no features. If pages 0, 1 and 2 have results and page 3 is empty, that
	 * is four search requests and a recursion depth of four.
	 */
	public static void fetch(String totalFilter, int page) {

		String url = site + "/api/addresses/search?search_term=" + totalFilter + "&page="
				+ page;
		RestTemplate rt = new RestTemplate();
		FeatureCollection features = rt.getForObject(url, FeatureCollection.class);

		for (Feature feat : features.getFeatures()) {

			FileDTO dto = new FileDTO();

			String addressId = feat.getProperties().getAddress().getId();

			// The find response carries an HTML fragment in its markup field, and the address page
			// supplies project type and description.
			String markup = addressMarkup(addressId);
			Document markupDoc = Jsoup.parse(markup);

			String moreInfo = addressMoreInfo(addressId);
			Document moreInfoDoc = Jsoup.parse(moreInfo);

			// Records the area name the user chose, not its filter string.
			dto.setLocationSearched(area);

			String addressSelector = "#preview-title-" + addressId;
			// Unlike the fields below, this lookup is not guarded: if the preview title is
			// missing, get(0) throws and the whole fetch stops.
			String addr = markupDoc.select(addressSelector).get(0).text();

			String event = "";
			String date = "";
			String recentActivity = "";
			String permitNo = "";
			String statusOfRecentAction = "";
			String projectType = "";
			String details = "";

			// Each optional field has its own try, because get(0) on an empty selection throws; a
			// missing element leaves that field at "" while the rest are still read. Only event
			// gets a non-empty fallback.
			try {
				event = markupDoc.select(".event-phase").get(0).text();
			} catch (Exception e) {

				event = "Plam Check";
			}

			try {
				date = markupDoc.select(".event-date").get(0).text();
			} catch (Exception e) {
			}
			try {
				// Takes the state attribute of the element, not its text.
				recentActivity = markupDoc.select(".recent-event").get(0).attr("state");
			} catch (Exception e) {
			}
			try {
				permitNo = markupDoc.select("div.permit > span:nth-child(2)").get(0).text();
			} catch (Exception e) {
			}
			try {
				statusOfRecentAction = markupDoc.select(".event-status").get(0).text();
			} catch (Exception e) {
			}
			try {
				// ownText leaves out text inside child elements, so only the heading's direct text
				// is kept.
				projectType = moreInfoDoc.select(".case-name h2").get(0).ownText();
			} catch (Exception e) {
			}
			try {

				// Depends on the exact nesting of the address page; the first matching div's own
				// text becomes the description.
				details = moreInfoDoc.select(
						"div.workflow.toggle-button > div.row.steps > div > div > div > div.details.col-md-6.col-xs-6.col-sm-6.col-xs-push-1.arrow-box > div")
						.get(0).ownText();

			} catch (Exception e) {
			}

			dto.setInspectionVsPlanCheck(event);
			dto.setAddress(addr);
			dto.setLastActivityAction(recentActivity);
			dto.setLastActivityDate(date);
			dto.setPermitNo(permitNo);
			dto.setStatusOfLatestAction(statusOfRecentAction);
			dto.setTypeOfProject(projectType);
			dto.setProjectDescription(details);
			//print the file DTO here
			print(dto);

		}

		// An empty page is the only thing that ends the paging.
		if (features.getFeatures().size() != 0) {
			page++;
			fetch(totalFilter, page);
		}

	}

	/**
	 * Maps the lowercased name attribute of each .boundary-list element to its filter_params; a
	 * repeated name keeps the last value.
	 */
	public static HashMap<String, String> getAreas(String homePage) {
		HashMap<String, String> hm = new HashMap<String, String>();
		Document doc = Jsoup.parse(homePage);

		Elements options = doc.select(".boundary-list");

		for (Element el : options) {
			String key = el.attr("name").toLowerCase();
			String value = el.attr("filter_params");

			hm.put(key, value);

		}

		// Added after the loop, so this entry overrides any scraped one of the same name and the
		// default area is always a key.
		hm.put("palo alto", "");
		return hm;

	}
	/**
	 * The nine column names must stay in the same order as the values written by getData.
	 */
	public static String getHead() {

		StringBuilder builder = new StringBuilder();

		builder.append(
				"Location Searched,Insoection vs Plan Check,Address,Last Activity Date,Last Activity Action,Status of Latest Action,Permit No.,Type of Project,Project Description\n");

		return builder.toString();
	}

	/**
	 * Writes the header with append set to false, replacing any civic.csv in the working
	 * directory; any exception is swallowed without output.
	 */
	public static void printHead() {
		File f = new File("civic.csv");
		String data = null;
		try {
			data = getHead();

			FileUtils.writeStringToFile(f, data, false);

		} catch (Exception e) {
		}
	}

	/**
	 * Builds one row with commas stripped from each value instead of quoting, so "12 Main St, Unit
	 * 3" becomes "12 Main St Unit 3". A null field throws inside replaceAll and is caught, leaving
	 * an empty column. Every value is followed by a comma, so a row ends in a comma before the
	 * newline.
	 */
	public static String getData(FileDTO dto) {
		StringBuilder builder = new StringBuilder();

		try {
			builder.append(dto.getLocationSearched().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getInspectionVsPlanCheck().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getAddress().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getLastActivityDate().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getLastActivityAction().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getStatusOfLatestAction().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getPermitNo().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getTypeOfProject().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}
		try {
			builder.append(dto.getProjectDescription().replaceAll(",", "")).append(",");
		} catch (Exception e) {

			builder.append(",");
		}

		builder.append("\n");

		return builder.toString();
	}

	/**
	 * Reopens civic.csv in append mode for every row and echoes the address. I/O and argument
	 * errors are printed and the run goes on.
	 */
	public static void print(FileDTO dto) {

		File f = new File("civic.csv");
		String data = null;
		try {
			data = getData(dto);

			FileUtils.writeStringToFile(f, data, true);
			System.out.println(dto.getAddress());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the trimmed, lowercased text of each option's first .name element as the key; an option
	 * without one makes get(0) throw out of the method.
	 */
	public static HashMap<String, String> getActivity(String homePage) {
		HashMap<String, String> hm = new HashMap<String, String>();

		Document doc = Jsoup.parse(homePage);

		Elements options = doc.select(".status .option");

		for (Element el : options) {
			Elements spans = el.select(".name");

			String key = spans.get(0).text().trim().toLowerCase();
			String value = el.attr("filter_params");

			hm.put(key, value);
		}

		return hm;
	}

	/**
	 * Options with no span are skipped, unlike in getActivity.
	 */
	public static HashMap<String, String> getTimeframe(String homePage) {
		HashMap<String, String> hm = new HashMap<String, String>();

		Document doc = Jsoup.parse(homePage);

		Elements options = doc.select(".timeframe .option");

		for (Element el : options) {
			Elements spans = el.select("span");

			if (spans.size() == 0) {
				continue;
			}
			String key = spans.get(0).text().trim().toLowerCase();
			String value = el.attr("filter_params");

			hm.put(key, value);
		}

		return hm;
	}

	public static String getHomepage() {

		RestTemplate rt = new RestTemplate();

		String homePage = rt.getForObject(site, String.class);
		return homePage;
	}

	/**
	 * Converts the find response into a Feature and returns only its markup.
	 */
	public static String addressMarkup(String addressId) {

		String url = site + "/api/addresses/find?address_id=" + addressId;
		RestTemplate rt = new RestTemplate();

		Feature feature = rt.getForObject(url, Feature.class);

		return feature.getMarkup();
	}

	/**
	 * Returns the whole address page as raw HTML.
	 */
	public static String addressMoreInfo (String addressId) {

		String url = site + "/addresses/" + addressId;
		RestTemplate rt = new RestTemplate();

		String m = rt.getForObject(url, String.class);

		return m;

	}


}
