/*
 * Holds one CSV row's values for a single address, set field by field in fetch and read back in
 * column order by getData. Fields start as null, and getData turns any null into an empty column.
 * fetch sets every field, using "" for optional values it could not find.
 */
package cymebex;

public class FileDTO {

	String locationSearched;
	/**
	 * Text of the first .event-phase element, or the literal "Plam Check" when there is none.
	 */
	String inspectionVsPlanCheck;
	String address;
	String lastActivityDate;
	/**
	 * The state attribute of the recent-event element rather than its text.
	 */
	String lastActivityAction;
	String statusOfLatestAction;
	/**
	 * Text of the second span inside div.permit.
	 */
	String permitNo;
	String typeOfProject;
	/**
	 * Own text of the first workflow-step details block on the address page.
	 */
	String projectDescription;

	public String getLocationSearched() {
		return locationSearched;
	}

	public String getInspectionVsPlanCheck() {
		return inspectionVsPlanCheck;
	}

	public String getAddress() {
		return address;
	}

	public String getLastActivityDate() {
		return lastActivityDate;
	}

	public String getLastActivityAction() {
		return lastActivityAction;
	}

	public String getStatusOfLatestAction() {
		return statusOfLatestAction;
	}

	public String getPermitNo() {
		return permitNo;
	}

	public String getTypeOfProject() {
		return typeOfProject;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public void setLocationSearched(String locationSearched) {
		this.locationSearched = locationSearched;
	}

	public void setInspectionVsPlanCheck(String inspectionVsPlanCheck) {
		this.inspectionVsPlanCheck = inspectionVsPlanCheck;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLastActivityDate(String lastActivityDate) {
		this.lastActivityDate = lastActivityDate;
	}

	public void setLastActivityAction(String lastActivityAction) {
		this.lastActivityAction = lastActivityAction;
	}

	public void setStatusOfLatestAction(String statusOfLatestAction) {
		this.statusOfLatestAction = statusOfLatestAction;
	}

	public void setPermitNo(String permitNo) {
		this.permitNo = permitNo;
	}

	public void setTypeOfProject(String typeOfProject) {
		this.typeOfProject = typeOfProject;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
}
