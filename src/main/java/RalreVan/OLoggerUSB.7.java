package RalreVan;

/**
 * Abstract subclass of OLogger that adds naming for the tags found in its tag data; the mapping
 * depends only on the tag ID passed in, not on any state of the logger.
 */
public abstract class OLoggerUSB extends OLogger{
	//region ---------------------------------------------------------- Functions ----------------------------------------------------------
	public String getTagName(OTagData tagData, Boolean addTagById) {
        String tagName = "";
        // The IDs are not contiguous: gaps such as 34832, 34861 to 34863, 34874 and 34876 to 34879
        // fall through to the default branch, so adding a name for one of them only needs a new
        // case here.
        switch (tagData.getTagID()) {
            case 34817:
                tagName = "TAG_USB_VID";
                break;
            case 34818:
                tagName = "TAG_USB_PID";
                break;
            case 34819:
                tagName = "TAG_USB_VERSION";
                break;
            case 34820:
                tagName = "TAG_USB_MFG";
                break;
            case 34821:
                tagName = "TAG_USB_PRODUCT";
                break;
            case 34822:
                tagName = "TAG_USB_SERIAL";
                break;
            case 34823:
                tagName = "TAG_START_TIME";
                break;
            case 34824:
                tagName = "TAG_INTERVAL";
                break;
            case 34825:
                tagName = "TAG_DELAY";
                break;
            case 34826:
                tagName = "TAG_DESCRIPTION";
                break;
            case 34827:
                tagName = "TAG_ENABLED";
                break;
            case 34828:
                tagName = "TAG_SELECTED";
                break;
            case 34829:
                tagName = "TAG_START_OF_DATA";
                break;
            case 34830:
                tagName = "TAG_LAUNCH_COUNT";
                break;
            case 34831:
                tagName = "TAG_CREATION_DATE";
                break;
            case 34833:
                tagName = "TAG_GROUP_END";
                break;
            case 34834:
                tagName = "TAG_START_TZ_OFFSET";
                break;
            case 34835:
                tagName = "TAG_START_TZ_IS_DST";
                break;
            case 34836:
                tagName = "TAG_START_TZ_STRING";
                break;
            case 34837:
                tagName = "TAG_EVENT_CHANNEL";
                break;
            case 34838:
                tagName = "TAG_CHANNEL";
                break;
            case 34839:
                tagName = "TAG_GROUP_INDEX";
                break;
            case 34840:
                tagName = "TAG_PROPERTY";
                break;
            case 34841:
                tagName = "TAG_EVENT_VALUE";
                break;
            case 34842:
                tagName = "TAG_ATTACHMENT";
                break;
            case 34843:
                tagName = "TAG_DTF_BEHAVIOR";
                break;
            case 34844:
                tagName = "TAG_DTF_VERSION";
                break;
            case 34845:
                tagName = "TAG_END_OF_HEADER";
                break;
            case 34846:
                tagName = "TAG_START_BATTERY";
                break;
            case 34847:
                tagName = "TAG_DEVICE_SIZE";
                break;
            case 34848:
                tagName = "TAG_ATTACHMENT_NAME";
                break;
            case 34849:
                tagName = "TAG_UNIT";
                break;
            case 34850:
                tagName = "TAG_SHUTTLE_INFO";
                break;
            case 34851:
                tagName = "TAG_LOCKOUT_LOW";
                break;
            case 34852:
                tagName = "TAG_LOCKOUT_HIGH";
                break;
            case 34853:
                tagName = "TAG_ALARM_HIGH";
                break;
            case 34854:
                tagName = "TAG_ALARM_LOW";
                break;
            case 34855:
                tagName = "TAG_ALARM_STYLE";
                break;
            case 34856:
                tagName = "TAG_INTERVAL_GROUP";
                break;
            case 34857:
                tagName = "TAG_POINTS";
                break;
            case 34858:
                tagName = "TAG_OBJECT_ID";
                break;
            case 34859:
                tagName = "TAG_ALARM_LOW_REAL";
                break;
            case 34860:
                tagName = "TAG_ALARM_HIGH_REAL";
                break;
            case 34864:
                tagName = "TAG_EEPROM";
                break;
            case 34865:
                tagName = "TAG_CHANNEL_CALIB";
                break;
            case 34866:
                tagName = "TAG_CRYSTAL_CALIB";
                break;
            case 34867:
                tagName = "TAG_CALIBRATION_DATE";
                break;
            case 34868:
                tagName = "TAG_LAUNCHER";
                break;
            case 34869:
                tagName = "TAG_RELAUNCH_COMMANDS";
                break;
            case 34870:
                tagName = "TAG_LINEAR_SCALE_X0";
                break;
            case 34871:
                tagName = "TAG_LINEAR_SCALE_X1";
                break;
            case 34872:
                tagName = "TAG_LINEAR_SCALE_Y0";
                break;
            case 34873:
                tagName = "TAG_LINEAR_SCALE_Y1";
                break;
            case 34875:
                // Names in this part of the table end in ": " while earlier ones do not; with
                // addTagById the result reads like "TAG_USERNAME:  (0x883B)", so any code that
                // matches on the returned text must expect both forms.
                tagName = "TAG_USERNAME: ";
                break;
            case 34880:
                tagName = "TAG_OSER_READOUT_EVENT";
                break;
            case 34881:
                tagName = "TAG_DATAFILE_POINTER";
                break;
            case 34882:
                tagName = "TAG_DATAFILE_USED";
                break;
            case 34883:
                tagName = "TAG_LOGGER_SERIAL";
                break;
            case 34884:
                tagName = "TAG_SHUTTLE_CLOCK";
                break;
            case 34885:
                tagName = "TAG_LOGGER_CLOCK";
                break;
            case 34888:
                tagName = "TAG_LOGGER_BATTERY";
                break;
            case 34889:
                tagName = "TAG_SHUTTLE_MAIN_BATT";
                break;
            case 34894:
                tagName = "TAG_USB_READOUT_EVENT";
                break;
            case 34895:
                tagName = "TAG_START_OF_INDEX";
                break;
            case 34896:
                tagName = "TAG_SHUTTLE_BACKUP_BATT";
                break;
            case 34897:
                tagName = "TAG_SHUTTLE_TEMP";
                break;
            case 34899:
                tagName = "TAG_PREV_READOUT_TOTAL";
                break;
            case 34900:
                tagName = "TAG_START_BACKUP_BATTERY";
                break;
            case 34904:
                tagName = "TAG_ACCEL_CALIB";
                break;
            case 34905:
                tagName = "TAG_GAIN";
                break;
            case 34906:
                tagName = "TAG_INTERVAL_DIVISOR";
                break;
            case 34907:
                tagName = "TAG_PHASE_CALIB";
                break;
            case 34908:
                tagName = "TAG_RELAY_NORMALLY_CLOSED: ";
                break;
            case 34909:
                tagName = "TAG_KEEP_RELAY_TRIPPED: ";
                break;
            case 34910:
                tagName = "TAG_RELAY_ON_LOW_BATT: ";
                break;
            case 34911:
                tagName = "TAG_DISPLAY_METRIC: ";
                break;
            case 34912:
                tagName = "TAG_EEPROM_SERIAL_STRING: ";
                break;
            case 34913:
                tagName = "TAG_SAMPLE_INTERVAL: ";
                break;
            case 34914:
                tagName = "TAG_TRIGGER_THRESHOLD: ";
                break;
            case 34915:
                tagName = "TAG_WRAP: ";
                break;
            case 34916:
                tagName = "TAG_DA_DATA: ";
                break;
            case 34917:
                tagName = "TAG_DA_ID: ";
                break;
            case 34918:
                tagName = "TAG_DA_RAW_SERIES: ";
                break;
            case 34919:
                tagName = "TAG_DA_VERSION: ";
                break;
            case 34920:
                // 34919 and 34921 both return "TAG_DA_VERSION: ", so the name alone cannot tell
                // these two tags apart; only the hex suffix from addTagById does.
                tagName = "TAG_DA_SUB_SERIAL: ";
                break;
            case 34921:
                tagName = "TAG_DA_VERSION: ";
                break;
            case 34922:
                tagName = "TAG_DA_SERIES_NAME: ";
                break;
            case 34923:
                tagName = "TAG_DA_PARAMS: ";
                break;
            case 34924:
                tagName = "TAG_DA_SERIES_NOTES: ";
                break;
            case 34925:
                tagName = "TAG_WATER_DENSITY: ";
                break;
            case 34926:
                tagName = "TAG_WATER_TEMP: ";
                break;
            case 34927:
                tagName = "TAG_TEMPERATURE_TRIM: ";
                break;
            case 34928:
                tagName = "TAG_FILTER_DATA: ";
                break;
            case 34929:
                tagName = "TAG_FILTER_RAW_SERIES: ";
                break;
            case 34930:
                tagName = "TAG_FILTER_SERIAL: ";
                break;
            case 34931:
                tagName = "TAG_FILTER_SUB_SERIAL: ";
                break;
            case 34932:
                tagName = "TAG_FILTER_SOURCE: ";
                break;
            case 34933:
                tagName = "TAG_FILTER_PROPERTY: ";
                break;
            case 34934:
                tagName = "TAG_FILTER_SERIES_NAME: ";
                break;
            case 34935:
                tagName = "TAG_FILTER_TYPE: ";
                break;
            case 34936:
                tagName = "TAG_FILTER_MULTIPLIER: ";
                break;
            case 34937:
                tagName = "TAG_FILTER_BASE_INTERVAL: ";
                break;
            case 34938:
                tagName = "TAG_EEPROM_ID";
                break;
            case 34939:
                tagName = "TAG_EEPROM_REV";
                break;
            case 34940:
                tagName = "TAG_DEVICE_FW_ID";
                break;
            case 34941:
                tagName = "TAG_DEVICE_FW_MINOR";
                break;
            // 34942 and 34943 share the name "TAG_RESERVED", so as with the duplicate above,
            // matching on the name maps two IDs to one label.
            case 34942:
                tagName = "TAG_RESERVED";
                break;
            case 34943:
                tagName = "TAG_RESERVED";
                break;
            case 34952:
                tagName = "TAG_GROUP_START";
                break;
            case 34960:
                tagName = "TAG_CHANNEL_BITSIZE: ";
                break;
            case 34961:
                tagName = "TAG_STOP_TIME: ";
                break;
            case 34962:
                tagName = "TAG_STOP_BTN: ";
                break;
            case 34963:
                tagName = "TAG_STEALTH_MODE: ";
                break;
            case 34964:
                tagName = "TAG_PULSE_LOCKOUT: ";
                break;
            case 34965:
                tagName = "TAG_CHANNEL_EVENT_NAME: ";
                break;
            case 34966:
                tagName = "TAG_CHANNEL_OPEN_NAME: ";
                break;
            case 34967:
                tagName = "TAG_CHANNEL_CLOSED_NAME: ";
                break;
            case 34968:
                tagName = "TAG_CHANNEL_RUNTIME_NAME: ";
                break;
            case 34969:
                tagName = "TAG_CHANNEL_RUNTIME_UNITS: ";
                break;
            case 34970:
                tagName = "TAG_CHANNEL_UNITS_DESCRIPTION: ";
                break;
            case 34971:
                tagName = "TAG_CHANNEL_DEVICE_TYPE: ";
                break;
            case 34972:
                tagName = "TAG_CHANNEL_SCALING_SELECTOR: ";
                break;
            case 34973:
                tagName = "TAG_LOCKOUT_TIME: ";
                break;
            case 34974:
                tagName = "TAG_LOCKOUT_MAP: ";
                break;
            case 34975:
                tagName = "TAG_MAX_PULSE_FREQUENCY: ";
                break;
            case 34976:
                tagName = "TAG_BHW_VERSION: ";
                break;
            case 34977:
                tagName = "TAG_UNIT_SCALE_TEXT: ";
                break;
            case 34978:
                tagName = "TAG_LCD_TOU_MODE: ";
                break;
            case 34979:
                tagName = "TAG_STATE_POWER_SAVE_MODE: ";
                break;
            case 34980:
                tagName = "TAG_STATE_CALIBRATION_OPTION: ";
                break;
            case 34981:
            	tagName = "TAG_LOCKOUT_TIME32: ";
            	break;
            case 34982:
            	tagName = "TAG_LCD_SCALE: ";
            	break;
            case 34983:
                tagName = "TAG_STEINHART_HART_A";
                break;
            case 34984:
                tagName = "TAG_STEINHART_HART_B";
                break;
            case 34985:
                tagName = "TAG_STEINHART_HART_C";
                break;
            case 34986:
                tagName = "TAG_STEINHART_HART_D";
                break;
            case 34987:
                tagName = "TAG_STEINHART_HART_OHMS";
            break;
            case 34992:
                tagName = "TAG_MIN_MAX_AVG_STDDEV: ";
                break;
            case 34993:
                tagName = "TAG_BTN_RESTART: ";
                break;
            case 34994:
                tagName = "TAG_ALARM_HYSTERESIS_MODE: ";
                break;
            case 34995:
                tagName = "TAG_MAINTAIN_ALARM_MODE: ";
                break;
            case 34996:
            	tagName = "TAG_ALARM_BURST_MODE: ";
            	break;
            // 65535 is 0xFFFF, the largest value that fits in 16 bits, and sits apart from the
            // 0x88xx block the other tags use.
            case 65535:
            	tagName = "TAG_END";
            	break;
            // Every ID not listed above, including negative values or anything above 65535, ends
            // up here rather than raising an error.
            default:
                tagName = "UNDEFINED_TAG";
                break;
        }

        // addTagById is a boxed Boolean, so unboxing it here throws a NullPointerException when
        // the caller passes null; only true or false are usable.
        if(addTagById){
            // The hex suffix is built from the raw ID whatever the name, so an "UNDEFINED_TAG"
            // still carries its ID, e.g. 34832 gives "UNDEFINED_TAG (0x8810)", which is the only
            // way to tell unknown tags apart in output.
            tagName += " (0x" + Integer.toHexString(tagData.getTagID()).toUpperCase() + ")";
        }

        return tagName;
    }
	
	//endregion
}
