/*
 * Unit tests pin three static helpers of Application on fixed input: building a CSV row from a
 * FileDTO, and reading the timeframe and area options out of home page HTML.
 */
package cymebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationRulesTest {

	@Test
	void getDataLeavesNullFieldsEmptyAndStripsCommas() {
		FileDTO dto = new FileDTO();
		dto.setAddress("250 Hamilton Ave, Unit 2");

		// Only the address is set, so it lands in the third of nine columns with its comma dropped
		// to keep it one column, the null fields stay empty, and a trailing comma comes before the
		// newline.
		assertEquals(",,250 Hamilton Ave Unit 2,,,,,,,\n", Application.getData(dto));
	}

	@Test
	void getTimeframeSkipsOptionWithoutSpan() {
		String homePage = "<div class=\"timeframe\"><div class=\"option\" filter_params=\"&amp;days=30\"><span>In the last 30 days</span></div>"
				+ "<div class=\"option\" filter_params=\"&amp;days=0\">Custom</div></div>";

		// The second option has no span, so it is left out; the key comes back lowercased and the
		// value has its &amp; decoded to &.
		assertEquals(Map.of("in the last 30 days", "&days=30"), Application.getTimeframe(homePage));
	}

	@Test
	void getAreasAlwaysOffersPaloAltoWithNoFilter() {
		String homePage = "<li class=\"boundary-list\" name=\"Downtown\" filter_params=\"&amp;boundary=downtown\"></li>";

		// Palo alto with an empty filter is added even when the page lists no boundary at all.
		assertEquals(Map.of("downtown", "&boundary=downtown", "palo alto", ""), Application.getAreas(homePage));
		assertEquals(Map.of("palo alto", ""), Application.getAreas("<html></html>"));
	}
}
