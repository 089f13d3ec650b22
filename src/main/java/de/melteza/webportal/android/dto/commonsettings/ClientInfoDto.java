package de.melteza.webportal.android.dto.commonsettings;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.ClientInfo;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Client details whose engine date is kept as a string already formatted, not as a Date.
 */
public final class ClientInfoDto implements Serializable {
	
	/**
	 * Used by code that fills the fields through setters; Jackson uses the annotated constructor
	 * below.
	 */
	public ClientInfoDto() {
	}
	
	/**
	 * Jackson builds instances through this constructor; engineDate is stored exactly as received,
	 * without the formatting that setEngineDate applies.
	 */
	@JsonCreator
    public ClientInfoDto(
    		@JsonProperty("programVersion") String programVersion,
    		@JsonProperty("engineType") long engineType,
    		@JsonProperty("engineVersion") String engineVersion,
    		@JsonProperty("product") long product, 
    		@JsonProperty("engineDate") String engineDate) {

    	this.programVersion = programVersion;
        this.engineType = engineType;
        this.engineVersion = engineVersion;
        this.product = product;
        this.engineDate = engineDate;
    }
	
	/**
	 * engine date formatted with {@link ClientInfo#DATE_FORMAT}
	 */
	private String engineDate;
	
    private String programVersion;
	
	private String engineVersion;
	
	private long engineType;
	
	private long product;
	

	
	
	/**
	 * <p>Date will be formatted with {@link ClientInfo#DATE_FORMAT}; null is stored as an empty string.</p>
	 * @param engineDate the engine date to set
	 */
	public void setEngineDate(Date engineDate) {
		// A null date is logged and stored as an empty string instead of throwing, so
		// serialization still writes engineDate.
		if (engineDate == null) {
			this.engineDate = "";
			Log.error("EngineDate cannot be null.", FlowName.ACTION_CENTER, ClientInfoDto.class.getName());
		} else {
			this.engineDate = ClientInfo.DATE_FORMAT.format(engineDate);
		}
	}

	/**
	 * @param engineType the engine type to set
	 */
	public void setEngineType(long engineType) {
		this.engineType = engineType;
	}

	/**
	 * @param engineVersion the engine version to set
	 */
	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}

	/**
	 * @param details the program version to set
	 */
	public final void setProgramVersion(String details) {
		this.programVersion = details;
	}
	
	
	/**
	 * @return the programVersion
	 */
	@JsonProperty("programVersion")
	public String getProgramVersion() {
		return programVersion;
	}

	/** 
	 * @return the engine type
	 */
	@JsonProperty("engineType")
	public long getEngineType() {
		return engineType;
	}

	/** 
	 * @return the engine version
	 */
	@JsonProperty("engineVersion")
	public String getEngineVersion() {
		return engineVersion;
	}

	
	/**
	 * @return the product
	 */
	@JsonProperty("product")
	public long getProduct() {
		return product;
	}

	/** 
	 * @return the formatted engineDate
	 */
	@JsonProperty("engineDate")
	public String getEngineDate() {
		return engineDate;
	}

	
	
	
}
