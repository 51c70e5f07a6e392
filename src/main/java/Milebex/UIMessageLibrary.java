/*
 * Maps integer message codes to user-visible UI text taken from the Milebex/UIMessage resource
 * bundle. A caller passes one of the public int constants to getMessage(int), whose switch picks
 * one bundle key and returns its string, running some entries through MessageFormat first.
 * Formatted entries either receive real values at lookup time (the application name, a save-format
 * version, the comma label) or receive placeholderToken, which a later getMessage(int, String)
 * call swaps for caller text. The bundle and the token are static fields loaded once during class
 * initialization, and the bundle field must stay declared above placeholderToken because static
 * fields initialize in textual order and the token is read from that bundle.
 */
package Milebex;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The collection of user-friendly messages for error conditions, status information,
 * etc. related specifically to the UI.  Each message is identified by an integer constant.  (All
 * of the constants are specifically 'public' static final).  Various utility methods retrieve
 * the desired message.  The use of this library is that it is kept out of code, permitting easy
 * changes and especially translation into non-English languages.
 * 
 */
public class UIMessageLibrary
{

	/**
	 * The bundle is loaded once, when the class is first used. If no "Milebex/UIMessage" bundle
	 * is found, the static initializer fails. Every later use of this class then fails with
	 * NoClassDefFoundError instead of returning a message.
	 */
	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");


	/** Integer constant representing a success. */
	public static final int STATUS_SUCCESS = 0;  // for methods that return status integers.
											       
	/**
	 * The codes from 100 to 165 serve the launch screen and its dialogs. Each needs a matching
	 * case in getMessage(int); a constant without one falls to the default branch, so the UI shows
	 * an empty string instead of raising an error, which makes a forgotten case easy to miss.
	 */
	public static final int NO_RAW_SELECTED_PROMPT         = 100;
	public static final int NO_RAW_SELECTED_TITLE          = 101;
	/**
	 * The raw and scaled validation codes resolve to separate bundle keys, so the two texts can be
	 * reworded or translated independently even though their constants sit side by side.
	 */
	public static final int INVALID_RAW_PARAMETERS         = 102;
	public static final int INVALID_SCALED_PARAMETERS      = 103;
	/**
	 * This code, like every case that calls getString alone, returns the stored text untouched, so
	 * braces or single quotes in the translation appear exactly as written.
	 */
	public static final int LAST_LAUNCH_INDICATOR          = 104;
	public static final int LAUNCH_NOW_LABEL               = 105;
	public static final int LAUNCH_INTVL_LABEL             = 106;
	public static final int LAUNCH_DELAY_LABEL             = 107;
	public static final int LAUNCH_TRIGGER_LABEL           = 108;
	public static final int LAUNCH_TITLE                   = 109;
	public static final int LAUNCH_BUTTON                  = 110;
	public static final int LAUNCH_BUTTON_NOTE             = 111;
	public static final int SCALING_BUTTON                 = 112;
	public static final int USER_NOTES_BUTTON              = 113;

	/**
	 * Each value used as a case label must be unique within the switch: Java rejects duplicate
	 * case labels at compile time, so giving a new code the value 114 breaks the build rather than
	 * shadowing this one.
	 */
	public static final int TOOLS_PANEL_TITLE              = 114;

	/**
	 * The three logging-duration codes each map to a fixed sentence with no slot, so
	 * getMessage(int, String) finds no token in them and returns them unchanged; any figures meant
	 * to go with them have to be joined by the caller.
	 */
	public static final int LOGGING_DURATION_LABEL         = 115;
	public static final int LOGGING_DURATION_NOTE          = 116;
	public static final int LOGGING_DURATION_EXPL          = 117;
	public static final int ADD_NEW_INTVL_BUTTON          = 118;
	public static final int LAUNCH_OPTIONS_LABEL          = 119;
	public static final int SAVE_SETTINGS_LABEL            = 120;
	public static final int LAUNCH_CHANNELS_LABEL		  	= 121;
	public static final int NO_TRIGGER_TEXT					= 122;

	/**
	 * Translators may use apostrophes freely in these explanation texts because getString returns
	 * them untouched, whereas in a MessageFormat pattern further down a single quote starts a
	 * quoted section and has to be doubled to print.
	 */
	public static final int COUPLER_START_EXPL				= 123;
    public static final int BUTTON_START_EXPL				= 124;
    public static final int SAVE_SETTINGS_EXPL				= 125;
	public static final int MAX_LOGGING_INTVL_LABEL			= 126;
	/**
	 * DURATION_NO_CHANNELS resolves to the key "event.dependent", while DURATION_NO_CHANNELS_HWS
	 * uses a different key, so the two variants can carry different wording.
	 */
	public static final int DURATION_NO_CHANNELS			= 127;

	public static final int MAX_DELAY_LABEL					= 128;
	/**
	 * LOGGING_INTVL_HEADER and LOGGING_INTVL_LABEL (836) both resolve to the key
	 * "logging.interval", so editing that one bundle entry changes the table header and the
	 * status-window label together.
	 */
	public static final int LOGGING_INTVL_HEADER			= 129;

	public static final int SAMPLES_HEADER					= 130;

	public static final int DURATION_HEADER					= 131;
	public static final int START_LABEL						= 132;
	public static final int END_LABEL						= 133;
	public static final int REMOVE_BUTTON					= 134;
	public static final int REMOVE_TOOLTIP					= 135;

	/**
	 * Enabled and disabled scaling tooltips are two codes rather than one message with an
	 * argument; the caller chooses the state by choosing the code, and each maps to its own key.
	 */
	public static final int SCALING_ENABLED_TOOLTIP			= 136;
	public static final int SCALING_DISABLED_TOOLTIP		= 137;
	/**
	 * The two last-interval tooltips use the near-identical keys "approx.last.interval" and
	 * "approximate.last.interval"; they are distinct entries, so both must exist in the bundle or
	 * getString throws MissingResourceException.
	 */
	public static final int LAST_INTVL_SAMPLES_TOOLTIP		= 138;
	public static final int LAST_INTVL_DURATION_TOOLTIP		= 139;
	/**
	 * The title and explanation for a rejected new interval are two plain lookups fetched
	 * independently.
	 */
	public static final int INVALID_ADD_INTVL_TITLE			= 140;
	public static final int INVALID_ADD_INTVL_EXPL			= 141;
	public static final int DURATION_NO_CHANNELS_HWS		= 142;
	public static final int SET_LABEL_BUTTON				= 143;
	public static final int LAUNCH_INTERNAL_CHANNELS		= 144;
	public static final int LAUNCH_BATTERY					= 145;
	public static final int LAUNCH_ALKALINE					= 146;
	public static final int LAUNCH_LITHIUM					= 147;

	public static final int LAUNCH_HWS_PUSH_BUTTON			= 148;
	public static final int LAUNCH_HWS_LOG_BATTERY			= 149;

	public static final int LAUNCH_WRAP						= 150;

	/**
	 * LAUNCH_LOGGER_NOT_ATTACHED is one of only two formatted messages in the launch group, the
	 * other being USER_NOTES_DIALOG_CURRENT. Its slot is filled with placeholderToken, so
	 * getMessage(int) alone returns text with the token still in it; callers need getMessage(int,
	 * String) to supply the real value.
	 */
	public static final int LAUNCH_LOGGER_NOT_ATTACHED		= 151;
	public static final int LAUNCH_ENUMERATION_ERROR		= 152;
	public static final int LAUNCH_ENUMERATION_ERROR_TITLE	= 153;

	/**
	 * USER_NOTES_DIALOG_TITLE and USER_NOTES_BUTTON both resolve to the key "user.notes", so the
	 * dialog title and the button label read the same unless one case is pointed at a new key.
	 */
	public static final int USER_NOTES_DIALOG_TITLE			= 154;
	public static final int USER_NOTES_DIALOG_LIMIT			= 155;
	public static final int USER_NOTES_DIALOG_CURRENT		= 156;

	/**
	 * SET_LOCATION_SERIAL and SET_LOCATION_CHANNEL return the short "s.n" and "chan" entries as
	 * plain lookups with no slot.
	 */
	public static final int SET_LABEL_TITLE					= 157;
	public static final int SET_LOCATION_SERIAL				= 158;
	public static final int SET_LOCATION_CHANNEL			= 159;

	/**
	 * The tooltips for the label dialog are keyed separately from the general OK_BUTTON and
	 * CANCEL_BUTTON texts, so changing those buttons does not alter these tooltips.
	 */
	public static final int LAUNCH_SET_LABEL_OK_TOOLTIP		= 160;
	public static final int LAUNCH_SET_LABEL_CANCEL_TOOLTIP	= 161;

	public static final int LAUNCH_TREE_ROOT	= 162;

	/**
	 * NORMAL_LOGGING_DESC and SUBSECOND_LOGGING_DESC resolve to the keys "normal" and "fast"
	 * respectively.
	 */
	public static final int NORMAL_LOGGING_DESC	= 163;
	public static final int SUBSECOND_LOGGING_DESC	= 164;

	/**
	 * This code, HUMIDITY_DEPENDS_ON_TEMPERATURE (922) and PRESSURE_DEPENDS_ON_TEMPERATURE (928)
	 * each have their own key, so the wording can differ for each measured property.
	 */
	public static final int CONDUCTIVITY_DEPENDS_ON_TEMPERATURE	= 165;



	// constants for the read-out code:
	public static final int STATIC_TEMP_PROMPT             = 200;
	/**
	 * STATIC_TEMP_PROMPT, just above, fills two slots with placeholderToken, so one call to
	 * getMessage(int, String) writes the same substitution into both positions;
	 * NO_DATA_BEFORE_READOUT is a plain lookup.
	 */
	public static final int NO_DATA_BEFORE_READOUT		   = 201;

	// bundle values for the options menu:
	public static final int DATE_TIME_MAC                  = 400;
	public static final int DATE_TIME_PC                   = 4021;
	/**
	 * The association prompts and titles fill their slots with the application name at lookup time
	 * rather than with placeholderToken: each prompt passes the name twice for slots {0} and {1},
	 * each title passes it once, so none of them needs a substitution call.
	 */
	public static final int FILE_ASSOC_PROMPT_HOBO         = 402;
	public static final int FILE_ASSOC_TITLE_HOBO          = 403;
	public static final int FILE_ASSOC_ERROR               = 404;       // not windows machine, or couldn't access registry.
	public static final int STATUS_CLOSE_GENERAL           = 405;
	public static final int STATUS_CLOSE_EXPL              = 406;
	/**
	 * COMMA_SEPARATOR is also read by the COMMA_EXPORT_WARNING case, which inserts the localized
	 * "comma" text into both of its slots, so changing that entry changes the export warning as
	 * well.
	 */
	public static final int COMMA_SEPARATOR                = 407;

	/**
	 * The removal pairs are formatted exactly like the association pairs above; only their bundle
	 * keys differ.
	 */
	public static final int FILE_UNASSOC_PROMPT_HOBO       = 408;
	public static final int FILE_UNASSOC_TITLE_HOBO        = 409;
	public static final int FILE_ASSOC_PROMPT_DTF          = 410;
	public static final int FILE_ASSOC_TITLE_DTF           = 411;
	public static final int FILE_UNASSOC_PROMPT_DTF        = 412;
	public static final int FILE_UNASSOC_TITLE_DTF         = 413;
	/**
	 * Both export date and time codes are plain lookups with separate keys.
	 */
	public static final int EXPORT_SPLIT_DATE_TIME_DESC    = 414;
	public static final int EXPORT_SPLIT_DATE_TIME         = 415;

	// bundle-values for hobo file reading:
	public static final int HVIEW_FORMAT_ERROR             = 500;
	/**
	 * SAVE_FORMAT_VERSION_WARNING formats Milebex.SAVE_FORMAT_VERSION boxed as an Integer.
	 * MessageFormat renders a Number in a bare slot with the locale's number format, so a value
	 * such as 1200 would appear as "1,200" under a US-English default locale, while small values
	 * print unchanged.
	 */
	public static final int SAVE_FORMAT_VERSION_WARNING    = 501;
	public static final int SAVE_FORMAT_VERSION_HIGH_WARNING  = 502;  // file was saved by a newer version.
	/**
	 * COMMA_EXPORT_WARNING is built from two lookups, its own pattern plus the "comma" entry,
	 * while its title is a single plain lookup.
	 */
	public static final int COMMA_EXPORT_WARNING           = 503;
	public static final int COMMA_EXPORT_WARNING_TITLE     = 504;
	/**
	 * REFERENCE_TIME_ZONE is answered by the literal "GMT" in the switch, not by the bundle, so it
	 * is identical in every locale and needs no bundle key.
	 */
	public static final int REFERENCE_TIME_ZONE            = 505;

	
	// temperature and pressure datasets don't have the same number of data points.
	public static final int PRESSURE_TEMP_MISMATCH           = 700;
	/**
	 * GDD_NOT_ENOUGH_DATA and PRESSURE_TEMP_MISMATCH both return plain bundle text with no slot.
	 */
	public static final int GDD_NOT_ENOUGH_DATA = 701;


	// for version checking:
	public static final int NO_UPDATE_AVAILABLE            = 800;
	/**
	 * The update-check messages insert the application name directly: UPDATE_AVAILABLE_HTML passes
	 * it twice, the other formatted ones once, while NO_INTERNET_CONNECTION, INVALID_UPDATE and
	 * UPDATE_TITLE are plain lookups.
	 */
	public static final int APPN_UPDATE_AVAILABLE          = 801;
	public static final int UPDATE_AVAILABLE_HTML          = 802;
	public static final int NEW_PRODUCTS_AVAILABLE_HTML    = 803;
	public static final int NO_INTERNET_CONNECTION         = 804;    // to indicate there's no internet connection.
	public static final int INVALID_UPDATE                 = 805;    // indicates there was an error checking updates.
	public static final int UPDATE_TITLE                   = 806;



	// msg indicating that the logger type does not have an EEPROM.
	public static final int NO_EEPROM                      = 826;

	/**
	 * CANCEL_BUTTON here and CANCEL (989) resolve to different keys, "cancel.button" and
	 * "cancel.question", so they are not interchangeable labels.
	 */
	public static final int CANCEL_BUTTON                  = 827;
	public static final int HELP_BUTTON                    = 828;
	public static final int HELP_TOOLTIP                   = 829;
	public static final int STATUS_BUTTON                  = 830;
	public static final int STATUS_TOOLTIP                 = 831;

	// These are placed next to the values in the status window showing the EEPROM contents:
	public static final int LOGGER_TYPE_LABEL              = 832;
	/**
	 * The status-window labels from 832 to 841 are all plain lookups, one key each.
	 */
	public static final int SERIAL_NUMBER_LABEL            = 833;
	public static final int DEPL_NUMBER_LABEL              = 834;
	public static final int DESCRIPTION_LABEL              = 835;
	public static final int LOGGING_INTVL_LABEL            = 836;
	public static final int SAMPLING_INTVL_LABEL           = 837;
	public static final int BATTERY_STATE_LABEL            = 838;
	public static final int BATTERY_LEVEL_LABEL            = 839;
	public static final int DATE_LABEL                     = 840;
	public static final int TIME_LABEL                     = 841;

	// for interval labels
	public static final int DAY                            = 842;
	/**
	 * Unit words come as separate upper- and lower-case codes, each with its own key, so case is
	 * chosen by which code a caller passes; this class never changes the case of a string itself.
	 */
	public static final int DAYS                           = 843;           // plural
	public static final int HOURS                          = 844;           // plural
	public static final int HOURS_ABBR_UC                  = 845;
	public static final int MINUTES_ABBR_LC                = 846;
	public static final int MINUTES_ABBR_UC                = 847;
	public static final int SECONDS_ABBR_LC                = 848;
	public static final int SECONDS_ABBR_UC                = 849;

	public static final int OK_BUTTON                      = 850;


	// error messages from the logger's EEPROM.
	public static final int INVALID_EEPROM                 = 900;
	/**
	 * The EEPROM and battery codes keep message and title apart: BAD_BATTERY and
	 * BAD_BATTERY_MSG_TITLE, for instance, are fetched by two independent lookups.
	 */
	public static final int LOW_BATTERY                    = 901;
	public static final int VERY_LOW_BATTERY               = 902;
	public static final int BAD_BATTERY                    = 903; // msg for Milebex.
	public static final int BAD_BATTERY_MSG_TITLE          = 904; // msg title for Milebex.
	public static final int LOGGER_RESET                   = 905;
	public static final int BAD_CALIBRATION                = 906;
	public static final int BAD_CALIBRATION_MSG_TITLE      = 907;

	/**
	 * Each code from 908 to 911 is a plain lookup, with message and title stored as separate
	 * entries.
	 */
	public static final int HWS_RUNNING                    = 908;
	public static final int HWS_RUNNING_MSG_TITLE          = 909;
	public static final int HWS_NO_WORKING_LOGGER          = 910;
	public static final int HWS_NO_WORKING_LOGGER_MSG_TITLE  = 911;

	/**
	 * DELAYED_START fills one slot with placeholderToken, while its title DELAYED_START_TITLE
	 * (921) is a plain lookup, so only the message body needs getMessage(int, String).
	 */
	public static final int DELAYED_START                  = 912;
	public static final int LOGGER_NOT_READ_OUT            = 913;
	/**
	 * LOGGER_AWAITING_TRIGGER fills two slots with placeholderToken, so a substitution call writes
	 * the same text into both.
	 */
	public static final int LOGGER_AWAITING_TRIGGER        = 914; // message
	public static final int LOGGER_AWAITING_TRIGGER_TITLE  = 915; // title
	public static final int LAUNCH_CONTINUE_MESSAGE        = 916;

	/**
	 * LOGGER_CURRENTLY_LOGGING resolves to "logger.currently.logging.stop", not to
	 * "logger.currently.logging", which belongs to HWS_RUNNING; the similar keys must not be
	 * swapped when editing cases.
	 */
	public static final int LOGGER_CURRENTLY_LOGGING       = 917;
	public static final int LOGGER_CURRENTLY_LOGGING_TITLE = 918;
	/**
	 * LOGGER_NEEDS_TO_BE_READOUT and LOGGER_NOT_READ_OUT (913) resolve to different keys, so the
	 * two messages are maintained separately.
	 */
	public static final int LOGGER_NEEDS_TO_BE_READOUT  = 919;
	public static final int LOGGER_NEEDS_TO_BE_READOUT_TITLE  = 920;


	public static final int DELAYED_START_TITLE            = 921;
	public static final int HUMIDITY_DEPENDS_ON_TEMPERATURE = 922;
	/**
	 * DELAY_IN_PAST and STOP_DELAY_IN_PAST (935) have neighbouring cases in the switch although
	 * their constants are far apart; both are plain lookups.
	 */
	public static final int DELAY_IN_PAST				= 923;
	public static final int INTERVAL_TOO_SMALL_FOR_TRMS	= 924;
	public static final int LOG_BATT_WHEN_EXCITATION_USED	= 925;
	public static final int BATTERY_TOO_LOW_FOR_EXCITATION	= 926;
	public static final int LOG_BATTERY_WITH_NO_CHANS = 927;
	public static final int PRESSURE_DEPENDS_ON_TEMPERATURE = 928;

	/**
	 * Unlike DELAYED_START, DELAYED_START_HWS is a plain lookup with no token, so passing a
	 * substitution for it changes nothing.
	 */
	public static final int DELAYED_START_HWS = 929;
	/**
	 * LOGGER_AWAITING_TRIGGER_HWS fills only one slot while LOGGER_AWAITING_TRIGGER fills two; a
	 * {1} in this bundle text would receive no argument and MessageFormat would print it
	 * literally.
	 */
	public static final int LOGGER_AWAITING_TRIGGER_HWS = 930;
	public static final int LOGGER_CURRENTLY_LOGGING_HWS = 931;


	public static final int ERROR_READING_EEPROM = 932;
	public static final int ERROR_EEPROM_DATA = 933;

	public static final int LOGGER_MUST_HAVE_A_CHANNEL_ENABLED = 934;
	public static final int STOP_DELAY_IN_PAST = 935;
	public static final int NO_SENSORS_ENABLED = 936;
	public static final int DELAYED_START_PAST_SENSOR_CAP_EXPIRATION = 937;
	public static final int LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION = 938;

	// constants for JVM version check:
	public static final int WRONG_JVM_MAC                  = 940;
	/**
	 * The two JVM-warning codes pass the application name into slot {0} and placeholderToken into
	 * slot {1}, so getMessage(int, String) replaces only the second slot while the name is fixed
	 * at lookup.
	 */
	public static final int WRONG_JVM_PC                   = 941;
	public static final int WRONG_JVM_MSG_TITLE            = 942;

	public static final int CLEAR_RECENT_FILES             = 951;
	public static final int CLEAR_RECENT_FILES_MSG_TITLE   = 952;

	// tempfile could not be renamed.
	public static final int ERROR_RENAMING_TEMPFILE        = 953;

	public static final int PRE_SEL_BAD_BATTERY			= 976; // bad battery but currently selected.

	/**
	 * BAD_HEADER_MSG_HEADER returns a fixed HTML fragment from the switch rather than a bundle
	 * entry; it opens its tags without closing them, so on its own it is only the start of a
	 * longer string.
	 */
	public static final int BAD_HEADER_MSG_HEADER        = 977;
	public static final int BAD_HEADER_LAUNCH            = 978;
	public static final int BAD_HEADER_READOUT           = 979;
	public static final int BAD_HEADER_STATUS            = 980;
	public static final int BAD_HEADER_STOP              = 981;
	public static final int BAD_HEADER_MSG_TITLE         = 982;
	/**
	 * UNKNOWN_COMM_ERROR and GENERIC_COMM_ERROR are plain lookups with distinct keys.
	 */
	public static final int UNKNOWN_COMM_ERROR           = 983;
	public static final int GENERIC_COMM_ERROR           = 984;
	public static final int COMM_ERROR_MSG_TITLE         = 985;
	/**
	 * The shuttle codes are plain lookups; SHUTTLE_CANCEL_CHECK uses "cancel.confirm" whereas
	 * CANCEL uses "cancel.question".
	 */
	public static final int SHUTTLE_ERROR           			= 986;
	public static final int NO_SHUTTLE_FILES_SELECTED     	= 987;
	public static final int SHUTTLE_CANCEL_CHECK     		= 988;
	public static final int CANCEL							= 989;
	public static final int BAD_HEADER_SHUTTLE           = 990;

		
	// modules --------------------------------------------------------------------------------------
	public static final int CONFIG_UNSUPPORTED                  = 1000;
	/**
	 * Module configuration codes run from 1000 to 1078. Most are plain lookups;
	 * CONFIG_CURRENTLY_WARM_UP is the only formatted one, with placeholderToken in its single
	 * slot.
	 */
	public static final int CONFIG_UNSUPPORTED_TITLE            = 1001;          // msg title.
	public static final int CONFIG_PRODUCT                      = 1002;          // label for module name.
	public static final int CONFIG_SERIAL_NUMBER                = 1003;          // config for serial number.
	public static final int CONFIG_MEASURED_PROPERTY			= 1004;          // name of measured property.
	public static final int CONFIG_MEASURED_UNITS 				= 1005;          // scaled, measured units.
	public static final int CONFIG_ONSET_PART_NUMBER			= 1006;          // sensor part number
	public static final int CONFIG_EXCITATION_POWER				= 1007;          // maximum excitation power needed.
	public static final int CONFIG_EXCITATION_POWER_CURRENTLY	= 1008;          // label for current setting of excitation power.
	public static final int CONFIG_TRANSFER_FUNCTION			= 1009;          // label for current scaling parameters.
	public static final int CONFIG_RAW							= 1010;          // label for "raw" value.
	public static final int CONFIG_SCALED						= 1011;          // label for scaled value.
	public static final int CONFIG_UNITS						= 1012;          // label for units.
	public static final int CONFIG_VALUE1						= 1013;          // label for Value1.
	public static final int CONFIG_VALUE2						= 1014;          // label for value2.
	public static final int CONFIG_EQUALS						= 1015;          // label for "equals".
	public static final int CONFIG_SAVE_BUTTON					= 1016;          // save button.
	public static final int CONFIG_LOAD_BUTTON					= 1017;          // load button.
	public static final int CONFIG_SEND_BUTTON					= 1018;          // 'Send' button by tree element in config panel.
	public static final int CONFIG_MODULE_INFO					= 1019;          // title for module info in ConfigPane.
	public static final int CONFIG_SCALING_PARAMS				= 1020;        	 // title for scaling parms in ConfigPane.
	public static final int CONFIG_CANCEL_BUTTON_TIP			= 1021;        	 // tooltip for cancel button.
	public static final int CONFIG_SAVE_BUTTON_TIP				= 1022;        	 // tooltip for save button.
	public static final int CONFIG_LOAD_BUTTON_TIP				= 1023;        	 // tooltip for load button.
	public static final int CONFIG_SEND_BUTTON_TIP				= 1024;        	 // tooltip for write-to-logger button.
	public static final int CONFIG_EXCITATION_BUTTON_TIP		= 1025;        	 // tooltip for excitation power button.
	public static final int CONFIG_CURRENTLY_NO_EXCITATION      = 1026;        	 // nothing in the excitation power selection box.
	public static final int CONFIG_CURRENTLY_WARM_UP			= 1027;        	 // numeric value of warm-up excitation power
	public static final int CONFIG_CURRENTLY_CONTINUOUS			= 1028;        	 // continuous excitation power.
	public static final int CONFIG_CURRENTLY_INVALID			= 1029;        	 // invalid warm-up time.
	public static final int CONFIG_MODULE_TITLE					= 1030;        	 // label in title for config panel.
	public static final int CONFIG_SERIAL_CHAN_SEPARATOR		= 1031;        	 // number/character that separates the next serial number from the channel.
	public static final int CONFIG_EXCITATION_USED              = 1033;
	public static final int CONFIG_EXCITATION_WARM_UP			= 1034;
	/**
	 * CONFIG_EXCITATION_CONTINUOUS and CONFIG_CURRENTLY_CONTINUOUS both resolve to
	 * "config.continuous", so one bundle entry serves both.
	 */
	public static final int CONFIG_EXCITATION_CONTINUOUS        = 1035;          // user-specified message for continuous excitation power switching.
	public static final int CONFIG_EXCITATION_SECONDS           = 1036;          // 'seconds'
	public static final int CONFIG_EXCITATION_MS                = 1037;          // 'milliseconds'
	public static final int CONFIG_CHANNEL_NUMBER		        = 1038;          // user-specified message for 'channel' label'.
	public static final int CONFIG_FIRMWARE_VERSION			    = 1039;          // user-specified message for 'firmware version' label'.

	/**
	 * The selection-dialog buttons and tooltips are separate plain lookups;
	 * SELECT_DIALOG_ENABLE_BUTTON has no tooltip code of its own.
	 */
	public static final int SELECT_DIALOG_DISABLE_BUTTON        = 1040;
	public static final int SELECT_DIALOG_ENABLE_BUTTON         = 1041;
	public static final int SELECT_DIALOG_CONFIGURE_BUTTON      = 1042;
	public static final int SELECT_DIALOG_REFRESH_BUTTON        = 1043;
	public static final int SELECT_DIALOG_CLOSE_BUTTON          = 1044;
	public static final int SELECT_DIALOG_DISABLE_BUTTON_TOOLTIP= 1045;
	public static final int SELECT_DIALOG_CONFIGURE_BUTTON_TOOLTIP = 1046;
	public static final int SELECT_DIALOG_REFRESH_BUTTON_TOOLTIP  = 1047;
	public static final int SELECT_DIALOG_CLOSE_BUTTON_TOOLTIP   = 1048;
	public static final int SELECT_DIALOG_TITLE 				= 1049;
	
	public static final int SELECT_TREE_ROOT					= 1050;          // label for the root node in the tree.
	public static final int SELECT_CONFIGURATION_ERRORS_FOUND   = 1051;          // message for messagedialog.
	public static final int SELECT_CONFIGURATION_ERRORS_FOUND_TITLE = 1052; // title for message dialog.
	public static final int SELECT_NO_CHANNEL_SELECTED          = 1053;      // for status line.
	public static final int SELECT_MODULE_SELECTED              = 1054;      // for status line.
	public static final int SELECT_SELECTION_ERROR              = 1055;      // for status line.
	public static final int SELECT_DISABLE_UNAVAILABLE          = 1056;      // for status line.
	public static final int SELECT_CANNOT_DISABLE_ALL           = 1057;      // for status line.
	public static final int SELECT_ENABLE_ERROR                 = 1058;      // for status line.

	/**
	 * The custom series-name and unit prompts pair with their *_TITLE codes; all four are plain
	 * lookups.
	 */
	public static final int CONFIG_INSERT_PROPERTY              = 1059;
	public static final int CONFIG_INSERT_PROPERTY_TITLE        = 1060;
	public static final int CONFIG_INSERT_UNITS                 = 1061;
	public static final int CONFIG_INSERT_UNITS_TITLE           = 1062;


	public static final int CONFIG_OVERWRITE                    = 1063;
	public static final int CONFIG_OVERWRITE_TITLE              = 1064;

	public static final int CONFIG_LOAD_CONFIGURATION           = 1065;
	public static final int CONFIG_LOAD_FAILED                  = 1066;
	public static final int CONFIG_LOAD_FAILED_TITLE            = 1067;
	public static final int CONFIG_INVERTED_RAWS                = 1068;
	public static final int CONFIG_INVERTED_RAWS_TITLE          = 1069;
	public static final int CONFIG_ERROR                        = 1070;
	public static final int CONFIG_ERROR_TITLE                  = 1071;
	public static final int CONFIG_SUCCESS_MORE                 = 1072;
	public static final int CONFIG_SUCCESS_TITLE                = 1073;
	public static final int CONFIG_SUCCESS_DONE                 = 1074;
	public static final int CONFIG_EXCITATION_TITLE             = 1075;
	public static final int CONFIG_EXCITATION_INVALID           = 1076;
	public static final int CONFIG_EXCITATION_INVALID_TITLE     = 1077;
	public static final int CONFIG_SAVE_VALUE_FOR_NEXT_TIME		 = 1078;
	
	/**
	 * Alarm codes from 1100 to 1121 each map to one key with no arguments.
	 */
	public static final int ALARM_ENBLE_LABEL					= 1100;
	public static final int ALARM_HIGH_LABEL					= 1101;
	public static final int ALARM_LOW_LABEL						= 1102;
	public static final int ALARM_SET_TO_CLOSEST				= 1103;
	public static final int ALARM_NUM_OUT_0F_RANGE				= 1104;
	public static final int ALARM_DURATION_BEFORE_ALARM			= 1105;
	public static final int ALARM_MODE							= 1106;
	public static final int ALARM_CUMULATIVE					= 1107;
	public static final int ALARM_CONSECUTIVE					= 1108;
	public static final int ALARM_NORMALY_OPEN					= 1109;
	public static final int ALARM_NORMALY_CLOSED				= 1110;
	public static final int ALARM_SET_ALARM						= 1111;
	public static final int ALARM_CLEAR_ALARM					= 1112;
	public static final int ALARM_HOST_RELAUNCHES_LOGGER		= 1113;
	public static final int ALARM_SENSOR_WITHIN_LIMITS			= 1114;
	public static final int ALARM_ON_LOW_BATTERY				= 1115;
	public static final int ALARM_RELAY_CONTACTS				= 1116;
	public static final int ALARM_MAINTAIN_UNTIL				= 1117;
	public static final int ALARM_BATTERY						= 1118;
	public static final int ALARM_RELAY_AND_BATTERY_SETTINGS	= 1119;
	public static final int ALARM_SENSOR_SETTINGS				= 1120;
	public static final int ALARM_NUM_OUT_0F_RANGE_DISPLAYED	= 1121;

	/**
	 * SHOW_SHUTTLE_PROBLEM and SHOW_SHUTTLE_PROBLEM2 are two separate body texts that share one
	 * title code; both are plain lookups.
	 */
	public static final int SHOW_SHUTTLE_PROBLEM			= 1122;
	public static final int SHOW_SHUTTLE_PROBLEM2			= 1123;
	public static final int SHOW_SHUTTLE_PROBLEM_TITLE		= 1124;
	

	/**
	 * getMessage(int) has no case for any code in this range, so asking it for a value between
	 * TOOLS_START_INDEX and TOOLS_END_INDEX returns an empty string through the default branch.
	 */
	public static final int TOOLS_START_INDEX  = 1500;      // tools specified from this point.
	public static final int TOOLS_END_INDEX    = 1999;      // last tool specified.
	// reserved for tools: 1500-1999.
	
	/*
	 * This is a stand-in token that we use to replace substitutions
	 * indicated by MessageFormat in the messages in the .properties file.
	 * We then use String.replaceAll() to put the desired strings in their place.
	 */
	private static final String placeholderToken = uimessageBundle.getString("coffee.cures");

	/**
	 * Obtains the desired textual message for the given integer code.
	 * @param code integer code representing the desired message.
	 * @return the user-friendly message for the given code.
	 */
	public static String getMessage(int code)
	{
		// Every case returns at once, so none falls through into the next; a new case written
		// without a return would pick up the following case's text. Codes that match no case,
		// including negative ones, go to default.
		switch (code)
		{
		    // STATUS_SUCCESS is 0, so this is the message for the zero code. getString throws
		    // MissingResourceException when a key is absent from the bundle and its parents, so
		    // each key named in this switch must be defined for every locale served.
		    case STATUS_SUCCESS:  return uimessageBundle.getString("success");

			case NO_RAW_SELECTED_PROMPT:
				 return uimessageBundle.getString("to.scale.a.channel");

			case NO_RAW_SELECTED_TITLE:
				 return uimessageBundle.getString("invalid.sensor.selection");

			case INVALID_RAW_PARAMETERS:
				 return uimessageBundle.getString("raw.values.you.entered");

			case INVALID_SCALED_PARAMETERS:
				 return uimessageBundle.getString("scaled.values.you.entered");

			case LAST_LAUNCH_INDICATOR:
				 return uimessageBundle.getString("default.window.contents");

			case LAUNCH_NOW_LABEL:
				return uimessageBundle.getString("now");

			case LAUNCH_INTVL_LABEL:
				 return uimessageBundle.getString("at.interval");

			case LAUNCH_DELAY_LABEL:
				 return uimessageBundle.getString("delayed");
			
			case LAUNCH_TRIGGER_LABEL:
				 return uimessageBundle.getString("trigger");

			case LAUNCH_TITLE:
				return uimessageBundle.getString("launch.logger");

			case LAUNCH_BUTTON:
				return uimessageBundle.getString("launch");

			case LAUNCH_BUTTON_NOTE:
				return uimessageBundle.getString("logger.launch.option");

			case SCALING_BUTTON:
				return uimessageBundle.getString("scaling");

			case USER_NOTES_BUTTON:
				return uimessageBundle.getString("user.notes");

			case TOOLS_PANEL_TITLE:
				 return uimessageBundle.getString("utilities");

			case LOGGING_DURATION_LABEL:
				return uimessageBundle.getString("logging.duration");

			case LOGGING_DURATION_NOTE:
				return uimessageBundle.getString("approx.time.to.fill");

			case LOGGING_DURATION_EXPL:
				return uimessageBundle.getString("value.based.on.logging.interval");

			case ADD_NEW_INTVL_BUTTON:
				return uimessageBundle.getString("add.new.interval");

			case LAUNCH_OPTIONS_LABEL:
				return uimessageBundle.getString("launch.options");

			case SAVE_SETTINGS_LABEL:
				return uimessageBundle.getString("save.settings");

			case LAUNCH_CHANNELS_LABEL:
				return uimessageBundle.getString("channels.to.log");


			case NO_TRIGGER_TEXT:
				return uimessageBundle.getString("no.trigger.on.logger");

			case COUPLER_START_EXPL:
				return uimessageBundle.getString("see.doc.coupler.start");

            case BUTTON_START_EXPL:
				return uimessageBundle.getString("push.logger.button.for.3");

            case SAVE_SETTINGS_EXPL:
				return uimessageBundle.getString("save.settings.in.logger");

			case MAX_LOGGING_INTVL_LABEL:
				return uimessageBundle.getString("max.logging.interval");

			case DURATION_NO_CHANNELS:
				return uimessageBundle.getString("event.dependent");

			case MAX_DELAY_LABEL:
				return uimessageBundle.getString("maximum.delay");

			case LOGGING_INTVL_HEADER:
				return uimessageBundle.getString("logging.interval");

			case SAMPLES_HEADER:
				return uimessageBundle.getString("samples");

			case DURATION_HEADER:
				return uimessageBundle.getString("duration");

			case START_LABEL:
				return uimessageBundle.getString("start");

			case END_LABEL:
				return uimessageBundle.getString("end");

			case REMOVE_BUTTON:
				return uimessageBundle.getString("remove");

			case REMOVE_TOOLTIP:
				return uimessageBundle.getString("remove.log.interval");

			case SCALING_ENABLED_TOOLTIP:
				return uimessageBundle.getString("scaling.enabled");

			case SCALING_DISABLED_TOOLTIP:
				return uimessageBundle.getString("scaling.disabled");

			case LAST_INTVL_SAMPLES_TOOLTIP:
				return uimessageBundle.getString("approx.last.interval");

			case LAST_INTVL_DURATION_TOOLTIP:
				return uimessageBundle.getString("approximate.last.interval");

			case INVALID_ADD_INTVL_TITLE:
				return uimessageBundle.getString("invalid.add.new.interval");

			case INVALID_ADD_INTVL_EXPL:
				return uimessageBundle.getString("total.samples.reached.max");

			case DURATION_NO_CHANNELS_HWS:
				return uimessageBundle.getString("no.sensors.selected");

			case SET_LABEL_BUTTON:
				return uimessageBundle.getString("set.label");

			case LAUNCH_INTERNAL_CHANNELS:
				return uimessageBundle.getString("internal.channels");

			case LAUNCH_BATTERY:
				return uimessageBundle.getString("battery");

			case LAUNCH_ALKALINE:
				return uimessageBundle.getString("alkaline");

			case LAUNCH_LITHIUM:
				return uimessageBundle.getString("lithium");

			case LAUNCH_HWS_PUSH_BUTTON:
				return uimessageBundle.getString("push.logger.button");

			case LAUNCH_HWS_LOG_BATTERY:
				return uimessageBundle.getString("battery.voltage");

			case LAUNCH_WRAP:
				return uimessageBundle.getString("wrap.around.when.full");

			case LAUNCH_LOGGER_NOT_ATTACHED:
	    		// MessageFormat.format puts placeholderToken where the pattern has {0}. If the
	    		// bundle text read "Logger {0} gone", the result would be that sentence with the
	    		// token in the gap, and getMessage(int, String) later replaces the token with the
	    		// caller's text.
	    		return MessageFormat.format(uimessageBundle.getString("logger.with.sn.0.no.longer.connected"), placeholderToken);

			case LAUNCH_ENUMERATION_ERROR:
				return uimessageBundle.getString("error.enumerating.sensors");

			case LAUNCH_ENUMERATION_ERROR_TITLE:
				return uimessageBundle.getString("enumeration");

			case USER_NOTES_DIALOG_TITLE:
				return uimessageBundle.getString("user.notes");

			case USER_NOTES_DIALOG_LIMIT:
				return uimessageBundle.getString("notes.dialog.limit");

			case USER_NOTES_DIALOG_CURRENT:
				// The same two-step scheme: the slot receives the token now and the caller's value
				// later through the two-argument overload.
				return MessageFormat.format(uimessageBundle.getString("notes.dialog.current.size"), placeholderToken);

			case SET_LABEL_TITLE:
				return uimessageBundle.getString("set.channel.label");

		    case SET_LOCATION_SERIAL:
				return uimessageBundle.getString("s.n");

		    case SET_LOCATION_CHANNEL:
				return uimessageBundle.getString("chan");

			case LAUNCH_SET_LABEL_OK_TOOLTIP:
				return uimessageBundle.getString("set.label.ok.tooltip");

			case LAUNCH_SET_LABEL_CANCEL_TOOLTIP:
				return uimessageBundle.getString("cancel.label.modification");

			case LAUNCH_TREE_ROOT:
				return uimessageBundle.getString("external.sensors.and.modules");

			case NORMAL_LOGGING_DESC:
				return uimessageBundle.getString("normal");

			case SUBSECOND_LOGGING_DESC:
				return uimessageBundle.getString("fast");


		    case CONDUCTIVITY_DEPENDS_ON_TEMPERATURE:
				return uimessageBundle.getString("conductivity.depends.on.temp");

			case STATIC_TEMP_PROMPT:
			    // Both {0} and {1} receive the same token, so after getMessage(int, String) with
			    // "25" both positions read "25"; this class offers no way to supply two different
			    // values.
			    return MessageFormat.format(uimessageBundle.getString("temp.is.required"), placeholderToken, placeholderToken);

			case NO_DATA_BEFORE_READOUT:
				return uimessageBundle.getString("no.data.before.readout");

		    case DATE_TIME_MAC:
				return uimessageBundle.getString("changing.year.or.time.formats");

		    case DATE_TIME_PC:
				return uimessageBundle.getString("changing.year.or.time.formats.all.plots.redrawn");

		    case FILE_ASSOC_PROMPT_HOBO:
				// The application name is fetched once per slot; any slot the bundle text leaves
				// out goes unused, since MessageFormat ignores surplus arguments.
				return MessageFormat.format(uimessageBundle.getString("click.yes.2.associate.hobo.file."), Milebex.getApplicationName(), Milebex.getApplicationName());

		    case FILE_ASSOC_TITLE_HOBO:
				return MessageFormat.format(uimessageBundle.getString("associate.hobo.file.types"), Milebex.getApplicationName());

		    case FILE_ASSOC_ERROR:
				return uimessageBundle.getString("error.accessing.registry");

			case STATUS_CLOSE_GENERAL:
				return uimessageBundle.getString("close.status.window.logger.disconnect");

			case STATUS_CLOSE_EXPL:
				return uimessageBundle.getString("close.status.window.logger.disconnect.comm.err");

			case COMMA_SEPARATOR:
				return uimessageBundle.getString("comma");

		    case FILE_UNASSOC_PROMPT_HOBO:
				return MessageFormat.format(uimessageBundle.getString("remove.associate.hobo.file.types"), Milebex.getApplicationName(), Milebex.getApplicationName());

		    case FILE_UNASSOC_TITLE_HOBO:
				return MessageFormat.format(uimessageBundle.getString("remove.hobo.file.association"), Milebex.getApplicationName());

		    case FILE_ASSOC_PROMPT_DTF:
				return MessageFormat.format(uimessageBundle.getString("click.yes.2.associate.dtf.file"), Milebex.getApplicationName(), Milebex.getApplicationName());

		    case FILE_ASSOC_TITLE_DTF:
				return MessageFormat.format(uimessageBundle.getString("associate.dtf.file.types"), Milebex.getApplicationName());

		    case FILE_UNASSOC_PROMPT_DTF:
				return MessageFormat.format(uimessageBundle.getString("remove.associate.dtf.file.types"), Milebex.getApplicationName(), Milebex.getApplicationName());

		    case FILE_UNASSOC_TITLE_DTF:
				return MessageFormat.format(uimessageBundle.getString("remove.dtf.file.association"), Milebex.getApplicationName());

		    case EXPORT_SPLIT_DATE_TIME_DESC:
				return uimessageBundle.getString("date.and.time.format");

		    case EXPORT_SPLIT_DATE_TIME:
				return uimessageBundle.getString("separate.into.two.columns");

			case HVIEW_FORMAT_ERROR:
				return MessageFormat.format(uimessageBundle.getString("file.cannot.be.opened"), Milebex.getApplicationName());

			case SAVE_FORMAT_VERSION_WARNING:
				// Boxing the version as an Integer lets MessageFormat apply locale number
				// formatting to it, as described at the constant.
				return MessageFormat.format(uimessageBundle.getString("file.was.saved.to.previous.file.format"), new Integer(Milebex.SAVE_FORMAT_VERSION));

			case SAVE_FORMAT_VERSION_HIGH_WARNING:
				return MessageFormat.format(uimessageBundle.getString("file.cannot.be.opened.newer.version"), Milebex.getApplicationName(), Milebex.getApplicationName());

			case COMMA_EXPORT_WARNING:
				// Each nested getMessage(COMMA_SEPARATOR) returns the "comma" entry, which is then
				// put into both slots; the recursion stops after one level because COMMA_SEPARATOR
				// is a plain lookup.
				return MessageFormat.format(uimessageBundle.getString("data.column.separator"), getMessage(COMMA_SEPARATOR), getMessage(COMMA_SEPARATOR));

			case COMMA_EXPORT_WARNING_TITLE:
				return uimessageBundle.getString("export.table.data.warning");

			case REFERENCE_TIME_ZONE:
				return "GMT";

			case PRESSURE_TEMP_MISMATCH:
				return uimessageBundle.getString("temp.dataset.size.not.match");
			case GDD_NOT_ENOUGH_DATA:
				return uimessageBundle.getString("calculate.growing.degree.days");
				


		    case NO_UPDATE_AVAILABLE:
				return MessageFormat.format(uimessageBundle.getString("no.updates.currently.available"), Milebex.getApplicationName());

		    case APPN_UPDATE_AVAILABLE:
				return MessageFormat.format(uimessageBundle.getString("new.update.available"), Milebex.getApplicationName());

			case UPDATE_AVAILABLE_HTML:
				// This pattern receives the application name in both {0} and {1}.
				return MessageFormat.format(uimessageBundle.getString("new.update.s.available"), Milebex.getApplicationName(), Milebex.getApplicationName());

			case NEW_PRODUCTS_AVAILABLE_HTML:
				return MessageFormat.format(uimessageBundle.getString("new.components.available"), Milebex.getApplicationName());

			case NO_INTERNET_CONNECTION:
				return uimessageBundle.getString("internet.conn.cannot.be.established");

			case INVALID_UPDATE:
				return uimessageBundle.getString("error.while.checking.updates");

			case UPDATE_TITLE:
				return uimessageBundle.getString("update.available");





			case NO_EEPROM:
				// Formatted with the application name only, so no substitution call is needed.
				return MessageFormat.format(uimessageBundle.getString("logger.does.not.contain.eeprom"), Milebex.getApplicationName());

			case CANCEL_BUTTON:
				return uimessageBundle.getString("cancel.button");

			case HELP_BUTTON:
				return uimessageBundle.getString("help.button");

			case HELP_TOOLTIP:
				return uimessageBundle.getString("launch.help");

			case STATUS_BUTTON:
				return uimessageBundle.getString("status");

			case STATUS_TOOLTIP:
				return uimessageBundle.getString("view.logger.status");

			case LOGGER_TYPE_LABEL:
				return uimessageBundle.getString("logger.type");


			case SERIAL_NUMBER_LABEL:
				return uimessageBundle.getString("serial.number");


			case DEPL_NUMBER_LABEL:
				return uimessageBundle.getString("deployment.number");


			case DESCRIPTION_LABEL:
				return uimessageBundle.getString("description");


			case LOGGING_INTVL_LABEL:
				// Shares the key "logging.interval" with the LOGGING_INTVL_HEADER case.
				return uimessageBundle.getString("logging.interval");


			case SAMPLING_INTVL_LABEL:
				return uimessageBundle.getString("sampling.interval");


			case BATTERY_STATE_LABEL:
				return uimessageBundle.getString("battery.state");


			case BATTERY_LEVEL_LABEL:
				return uimessageBundle.getString("battery.level");


		    case DATE_LABEL:
			    return uimessageBundle.getString("date");


			case TIME_LABEL:
				return uimessageBundle.getString("time");


			case DAY:
				return uimessageBundle.getString("day");


			case DAYS:
				return uimessageBundle.getString("days");


			case HOURS:
				return uimessageBundle.getString("hours");


			case HOURS_ABBR_UC:
			    return uimessageBundle.getString("hr.uc");


		    case MINUTES_ABBR_LC:
			    return uimessageBundle.getString("min.lc");


		    case MINUTES_ABBR_UC:
			    return uimessageBundle.getString("min.uc");


			case SECONDS_ABBR_LC: return
			    uimessageBundle.getString("sec.lc");


			case SECONDS_ABBR_UC:
				return uimessageBundle.getString("sec.uc");


			case OK_BUTTON:
				return uimessageBundle.getString("ok.button");


			case INVALID_EEPROM:
				return uimessageBundle.getString("logger.has.invalid.calibration.coefficients");


			case LOW_BATTERY:
				return uimessageBundle.getString("logger.has.low.battery");


			case VERY_LOW_BATTERY:
				return uimessageBundle.getString("logger.has.very.low.battery");


			case BAD_BATTERY:
				return uimessageBundle.getString("logger.has.bad.battery");


			case BAD_BATTERY_MSG_TITLE:
				return uimessageBundle.getString("bad.battery");


			case LOGGER_RESET:
				return uimessageBundle.getString("loggers.power.has.been.reset");


			case BAD_CALIBRATION:
				return uimessageBundle.getString("invalid.calibration.coefficients");


			case BAD_CALIBRATION_MSG_TITLE:
				return uimessageBundle.getString("invalid.calibration.data");


			case HWS_RUNNING:
				return uimessageBundle.getString("logger.currently.logging");


			case HWS_RUNNING_MSG_TITLE:
				return uimessageBundle.getString("logger.is.running");


			case HWS_NO_WORKING_LOGGER:
				return uimessageBundle.getString("please.select.HELP.first");


			case HWS_NO_WORKING_LOGGER_MSG_TITLE:
				return uimessageBundle.getString("no.working.logger");


			case DELAYED_START:
			    // The token fills the single slot, which callers fill through getMessage(int,
			    // String).
			    return  MessageFormat.format(uimessageBundle.getString("logger.awaiting.delayed.start"), placeholderToken);


			case LOGGER_AWAITING_TRIGGER:
				// Two slots, both given the same token, so one substitution appears twice.
				return MessageFormat.format(uimessageBundle.getString("logger.awaiting.trigger"), placeholderToken, placeholderToken);


			case LAUNCH_CONTINUE_MESSAGE:
				return uimessageBundle.getString("launch.continue");


			case LOGGER_AWAITING_TRIGGER_HWS:
				// One slot only, unlike the two-slot LOGGER_AWAITING_TRIGGER pattern above.
				return MessageFormat.format(uimessageBundle.getString("logger.awaiting.trigger.hws"), placeholderToken);


			case LOGGER_CURRENTLY_LOGGING_HWS:
				return uimessageBundle.getString("logger.currently.logging.hws");


			case LOGGER_AWAITING_TRIGGER_TITLE:
				return uimessageBundle.getString("logger.awaiting.trigger.title");


			case LOGGER_CURRENTLY_LOGGING:
				return uimessageBundle.getString("logger.currently.logging.stop");


			case LOGGER_CURRENTLY_LOGGING_TITLE:
				return uimessageBundle.getString("logger.currently.logging.title");


			case LOGGER_NEEDS_TO_BE_READOUT:
				return uimessageBundle.getString("logger.needs.to.be.read.out");


			case LOGGER_NEEDS_TO_BE_READOUT_TITLE:
				return uimessageBundle.getString("logger.needs.to.be.read.out.title");


			case LOGGER_NOT_READ_OUT:
				return uimessageBundle.getString("logger.not.read.out");


			case DELAYED_START_TITLE:
				return uimessageBundle.getString("logger.waiting.for.delayed.start");


			case HUMIDITY_DEPENDS_ON_TEMPERATURE:
				return uimessageBundle.getString("depends.on.temperature");


			case DELAY_IN_PAST:
				return uimessageBundle.getString("delay.in.past");
			case STOP_DELAY_IN_PAST:
				return uimessageBundle.getString("stop.delay.in.past");



			case INTERVAL_TOO_SMALL_FOR_TRMS:
				return uimessageBundle.getString("interval.too.small.for.trms");


			case LOG_BATT_WHEN_EXCITATION_USED:
				return uimessageBundle.getString("log.batt.when.excitation.used");


			case BATTERY_TOO_LOW_FOR_EXCITATION:
				return uimessageBundle.getString("batt.too.low.for.excitation");


			case LOG_BATTERY_WITH_NO_CHANS :
				return  uimessageBundle.getString("log.batt.with.no.chans");


			case PRESSURE_DEPENDS_ON_TEMPERATURE :
				return uimessageBundle.getString("pressure.depends.on.temp");


			case ERROR_READING_EEPROM:
				return uimessageBundle.getString("error.reading.eeprom");


			case ERROR_EEPROM_DATA:
				return uimessageBundle.getString("error.eeprom.data");
			case LOGGER_MUST_HAVE_A_CHANNEL_ENABLED:
					return uimessageBundle.getString("must.be.channel.enabled");

			case NO_SENSORS_ENABLED:
				return uimessageBundle.getString("no.sensors.enabled");

			case DELAYED_START_PAST_SENSOR_CAP_EXPIRATION:
				return uimessageBundle.getString("start.time.after.sensor.cap.expiration.date");

			case LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION:
				return uimessageBundle.getString("start.logging.option.approximate.logging.duration.extend.past.sensor.cap.expiration");



			case DELAYED_START_HWS:
				return uimessageBundle.getString("delayed.start.hws");


			case WRONG_JVM_MAC:
				// Slot {0} gets the application name and slot {1} the token; swapping these
				// arguments would move the caller's substitution to where the name belongs.
				return MessageFormat.format(uimessageBundle.getString("requires.version.1.4.2.or.later.jvm.update"), Milebex.getApplicationName(), placeholderToken);


			case WRONG_JVM_PC:
				return MessageFormat.format(uimessageBundle.getString("requires.version.1.4.2.or.later.jvm.downloaD"), Milebex.getApplicationName(), placeholderToken);


			case WRONG_JVM_MSG_TITLE:
				return uimessageBundle.getString("java.version.incompatibility");


			case CLEAR_RECENT_FILES:
				return uimessageBundle.getString("clear.all.recent.files");


			case CLEAR_RECENT_FILES_MSG_TITLE:
				return uimessageBundle.getString("clear.recent.files");


			case ERROR_RENAMING_TEMPFILE:
				return uimessageBundle.getString("renaming.could.not.save.file");


 			case PRE_SEL_BAD_BATTERY:
				return uimessageBundle.getString("device.has.bad.battery.cannot.comm");


			case UNKNOWN_COMM_ERROR:
				return uimessageBundle.getString("unknown.comm.error");


			case BAD_HEADER_LAUNCH:
				return uimessageBundle.getString("logger.header.is.corrupt");


			case BAD_HEADER_MSG_TITLE:
				return uimessageBundle.getString("read.header.failed");


			case BAD_HEADER_READOUT:
				return uimessageBundle.getString("reading.logger.header.failed.readout");


			case BAD_HEADER_SHUTTLE:
				return uimessageBundle.getString("shuttle.header.is.corrupt");


			case BAD_HEADER_STATUS:
				return uimessageBundle.getString("reading.logger.header.failed.status");


			case BAD_HEADER_STOP:
				return uimessageBundle.getString("reading.logger.header.failed.stop");


			case SHUTTLE_ERROR:
				return uimessageBundle.getString("shuttle.error");

			case NO_SHUTTLE_FILES_SELECTED:
				return uimessageBundle.getString("shuttle.select.a.file.first");

			case SHUTTLE_CANCEL_CHECK:
				return uimessageBundle.getString("cancel.confirm");

			case CANCEL:
				return uimessageBundle.getString("cancel.question");
				
				

			case BAD_HEADER_MSG_HEADER:
				return "<HTML><P ALIGN=\"LEFT\">";


			case GENERIC_COMM_ERROR:
				return uimessageBundle.getString("generic.comm.error.with.logger");


			case COMM_ERROR_MSG_TITLE:
				return uimessageBundle.getString("generic.comm.error.with.logger");

   		    // modules: --------------------------------------------------------------------------
			case CONFIG_UNSUPPORTED:
				return uimessageBundle.getString("logger.does.not.support.configurable.modules");


			case CONFIG_UNSUPPORTED_TITLE:
				return uimessageBundle.getString("logger.not.configurable");


			case CONFIG_PRODUCT:
				return uimessageBundle.getString("config.module.port.name");

			case CONFIG_SERIAL_NUMBER:
				return uimessageBundle.getString("config.serial.number");

			case CONFIG_MEASURED_PROPERTY:
				return uimessageBundle.getString("config.channel.name");

			case CONFIG_MEASURED_UNITS :
				return uimessageBundle.getString("config.scaled.units");

			case CONFIG_ONSET_PART_NUMBER :
				return uimessageBundle.getString("config.sensor.part.number");

			case CONFIG_EXCITATION_POWER:
				return uimessageBundle.getString("config.set.excitation.power");


			case CONFIG_EXCITATION_POWER_CURRENTLY:
				return uimessageBundle.getString("config.excitation.power");

			case CONFIG_TRANSFER_FUNCTION:
				return uimessageBundle.getString("config.transfer.function");

			case CONFIG_RAW:
				return uimessageBundle.getString("config.raw");


			case CONFIG_SCALED:
				return uimessageBundle.getString("config.scaled");


			case CONFIG_UNITS:
				return uimessageBundle.getString("config.units");


			case CONFIG_VALUE1:
				return uimessageBundle.getString("config.value.1");

			case CONFIG_VALUE2:
				return uimessageBundle.getString("config.value.2");

			case CONFIG_EQUALS:
				return uimessageBundle.getString("config.equals");


			case CONFIG_SAVE_BUTTON:
				return uimessageBundle.getString("config.save");

			case CONFIG_LOAD_BUTTON:
				return uimessageBundle.getString("config.load");

			case CONFIG_SEND_BUTTON:
				return uimessageBundle.getString("config.configure");


			case CONFIG_MODULE_INFO:
				return uimessageBundle.getString("config.channel.info");

			case CONFIG_SCALING_PARAMS:
				return uimessageBundle.getString("config.scaling.parameters");


			case CONFIG_CANCEL_BUTTON_TIP:
				return uimessageBundle.getString("config.cancel.configuration");


			case CONFIG_SAVE_BUTTON_TIP:
				return uimessageBundle.getString("config.save.to.file");

			case CONFIG_LOAD_BUTTON_TIP:
				return uimessageBundle.getString("config.load.configuration");

			case CONFIG_SEND_BUTTON_TIP:
				return uimessageBundle.getString("config.write.to.module");


			case CONFIG_EXCITATION_BUTTON_TIP:
				return uimessageBundle.getString("config.set.warm.up.time");

			case CONFIG_CURRENTLY_NO_EXCITATION:
				return uimessageBundle.getString("config.no.excitation.power");

			case CONFIG_CURRENTLY_WARM_UP:
				// The token fills the single slot, which the caller later replaces with its number
				// through the two-argument overload.
				return MessageFormat.format(uimessageBundle.getString("config.0.sec.warm.up"), placeholderToken);

			case CONFIG_CURRENTLY_CONTINUOUS:
				return uimessageBundle.getString("config.continuous");

			case CONFIG_CURRENTLY_INVALID:
				return uimessageBundle.getString("config.invalid.warm.up.time");


			case CONFIG_MODULE_TITLE :
				return uimessageBundle.getString("config.configure.channel");


			case CONFIG_SERIAL_CHAN_SEPARATOR :
				return uimessageBundle.getString("config.chan.separator");

			case CONFIG_EXCITATION_USED:
				return uimessageBundle.getString("config.excitation.power.used");

			case CONFIG_EXCITATION_WARM_UP:
				return uimessageBundle.getString("config.warm.up");

			case CONFIG_EXCITATION_CONTINUOUS:
				// Same key as the CONFIG_CURRENTLY_CONTINUOUS case.
				return uimessageBundle.getString("config.continuous");

			case CONFIG_EXCITATION_SECONDS:
				return uimessageBundle.getString("config.seconds");

			case CONFIG_EXCITATION_MS:
				return uimessageBundle.getString("config.millisecs");


			case CONFIG_CHANNEL_NUMBER:
				return uimessageBundle.getString("config.channel.number");


			case CONFIG_FIRMWARE_VERSION:
				return uimessageBundle.getString("config.firmware.version");


			case SELECT_DIALOG_DISABLE_BUTTON:
				return uimessageBundle.getString("dialog.disable.btn");

			case SELECT_DIALOG_ENABLE_BUTTON:
				return uimessageBundle.getString("dialog.enable.btn");

			case SELECT_DIALOG_CONFIGURE_BUTTON:
				return uimessageBundle.getString("configure");

			case SELECT_DIALOG_REFRESH_BUTTON:
				return uimessageBundle.getString("refresh");

			case SELECT_DIALOG_CLOSE_BUTTON:
				return uimessageBundle.getString("close");

			case SELECT_DIALOG_DISABLE_BUTTON_TOOLTIP:
				return uimessageBundle.getString("enable.or.disable.channel");

			case SELECT_DIALOG_CONFIGURE_BUTTON_TOOLTIP:
				return uimessageBundle.getString("configure.channel");
				
			case SELECT_DIALOG_REFRESH_BUTTON_TOOLTIP:
				return uimessageBundle.getString("refresh.sensor.list.from.logger");
				
			case SELECT_DIALOG_CLOSE_BUTTON_TOOLTIP:
				return uimessageBundle.getString("close.this.dialog.when.finished");
				
			case SELECT_DIALOG_TITLE:
				return uimessageBundle.getString("select.channel.to.configure");
				
			case SELECT_TREE_ROOT:
				return uimessageBundle.getString("attached.configurable.modules");

			case SELECT_CONFIGURATION_ERRORS_FOUND:
				return uimessageBundle.getString("select.config.errors.found");
				
			case SELECT_CONFIGURATION_ERRORS_FOUND_TITLE:
				return uimessageBundle.getString("invalid.configurations.found");

			case SELECT_NO_CHANNEL_SELECTED:
			 	return uimessageBundle.getString("not.selected.a.channel");

			case SELECT_MODULE_SELECTED:
				return uimessageBundle.getString("selected.a.module");

			case SELECT_SELECTION_ERROR:
				return uimessageBundle.getString("selection.error");

			case SELECT_DISABLE_UNAVAILABLE:
				return uimessageBundle.getString("disabling.channels.not.available.for.this.sensor");

			case SELECT_CANNOT_DISABLE_ALL:
				return uimessageBundle.getString("cannot.disable.all.channels");

			case SELECT_ENABLE_ERROR:
				return uimessageBundle.getString("enable.disable.error");

			case CONFIG_INSERT_PROPERTY:
				return uimessageBundle.getString("insert.custom.series.name.here");

			case CONFIG_INSERT_PROPERTY_TITLE:
				return uimessageBundle.getString("insert.series.name");

			case CONFIG_INSERT_UNITS:
				return uimessageBundle.getString("insert.custom.unit.value.here");

			case CONFIG_INSERT_UNITS_TITLE:
				return uimessageBundle.getString("insert.units");

			case CONFIG_OVERWRITE:
				return uimessageBundle.getString("overwrite.existing.file");

			case CONFIG_OVERWRITE_TITLE:
				return uimessageBundle.getString("confirm.overwrite");

			case CONFIG_LOAD_CONFIGURATION:
				return uimessageBundle.getString("load.configuration");

			case CONFIG_LOAD_FAILED:
				return uimessageBundle.getString("problem.loading.configuration");
				
			case CONFIG_LOAD_FAILED_TITLE:
				return uimessageBundle.getString("load.failed");
				
			case CONFIG_INVERTED_RAWS:
				return uimessageBundle.getString("config.inverted.raws");
				
			case CONFIG_INVERTED_RAWS_TITLE:
				return uimessageBundle.getString("invalid.configuration");
				
			case CONFIG_ERROR:
				return uimessageBundle.getString("error.configuring.module");
				
			case CONFIG_ERROR_TITLE:
				return uimessageBundle.getString("configuration.error");
				
			case CONFIG_SUCCESS_MORE:
				return uimessageBundle.getString("configuration.successful.config.next");
				
			case CONFIG_SUCCESS_TITLE:
				return uimessageBundle.getString("configuration.successful");
				
			case CONFIG_SUCCESS_DONE:
				return uimessageBundle.getString("configuration.was.successful");
				
			case CONFIG_EXCITATION_TITLE:
				return uimessageBundle.getString("excitation.power");
				
			case CONFIG_EXCITATION_INVALID:
				return uimessageBundle.getString("warm.up.at.least.005.secs");
				
			case CONFIG_EXCITATION_INVALID_TITLE:
				return uimessageBundle.getString("invalid.warm.up.time");
				
			case CONFIG_SAVE_VALUE_FOR_NEXT_TIME:
				return uimessageBundle.getString("save.value.for.next.time");
				
			case ALARM_ENBLE_LABEL:
				return uimessageBundle.getString("enable.alarms");

			case ALARM_HIGH_LABEL:
				return uimessageBundle.getString("high.alarm");
				
			case ALARM_LOW_LABEL:
				return uimessageBundle.getString("low.alarm");
				
			case ALARM_SET_TO_CLOSEST:
				return uimessageBundle.getString("alarm.set.to.closest");
				
			case ALARM_NUM_OUT_0F_RANGE:
				return uimessageBundle.getString("alarm.num.out.of.range");
				
			case ALARM_DURATION_BEFORE_ALARM:
				return uimessageBundle.getString("alarm.duration.before.alarm");
				
			case ALARM_MODE:
				return uimessageBundle.getString("alarm.mode");
				
			case ALARM_CUMULATIVE:
				return uimessageBundle.getString("alarm.cumulative");
				
			case ALARM_CONSECUTIVE:
				return uimessageBundle.getString("alarm.consecutive");
				
			case ALARM_NORMALY_OPEN:
				return uimessageBundle.getString("normally.open");
				
			case ALARM_NORMALY_CLOSED:
				return uimessageBundle.getString("normally.closed");
				
			case ALARM_SET_ALARM:
				return uimessageBundle.getString("alarm.set.alarm");
				
			case ALARM_CLEAR_ALARM:
				return uimessageBundle.getString("alarm.clear.alarm");
				
			case ALARM_HOST_RELAUNCHES_LOGGER:
				return uimessageBundle.getString("host.has.relaunched.logger");
				
			case ALARM_SENSOR_WITHIN_LIMITS:
				return uimessageBundle.getString("sensor.reading.within.limits");
				
			case ALARM_ON_LOW_BATTERY:
				return uimessageBundle.getString("set.alarm.on.low.battery");

			case ALARM_RELAY_CONTACTS:
				return uimessageBundle.getString("relay.contacts");
				
			case ALARM_MAINTAIN_UNTIL:
				return uimessageBundle.getString("maintain.alarm.until");

			case ALARM_BATTERY:
				return uimessageBundle.getString("battery.alarm");
				
			case ALARM_RELAY_AND_BATTERY_SETTINGS:
				return uimessageBundle.getString("relay.and.battery.alarm.settings");

			case ALARM_SENSOR_SETTINGS:
				return uimessageBundle.getString("sensor.alarm.settings");
				
			case ALARM_NUM_OUT_0F_RANGE_DISPLAYED:
				return uimessageBundle.getString("alarm.num.out.of.range.displayed");
				
			case SHOW_SHUTTLE_PROBLEM:
				return uimessageBundle.getString("h2o.shuttle.header.warning");
				
			case SHOW_SHUTTLE_PROBLEM2:
				return uimessageBundle.getString("h2o.shuttle.header.warning2");
				
			case SHOW_SHUTTLE_PROBLEM_TITLE:
				return uimessageBundle.getString("shuttle.firmware.update.recommended");

		    // Unknown codes return an empty string instead of throwing, so a mistyped or unhandled
		    // code produces blank UI text, and the two-argument overload then returns that empty
		    // string too.
		    default:               return "";

	    }
	}


	/**
	 * Obtains the desired textual message for the given integer code.  This version is used for
	 * messages whose substitution points were filled with the placeholder token; every occurrence
	 * of that token is replaced by the given substitution.
	 * @param code integer code representing the desired message.
	 * @param substitution string to be inserted into the message.
	 * @return the user-friendly message for the given code.
	 */
	public static String getMessage(int code, String substitution)
	{
		// The one-argument overload runs first, so the substitution only lands where that lookup
		// placed placeholderToken; messages without a token come back unchanged.
		String ans = getMessage(code);
		// replaceAll reads placeholderToken as a regular expression and substitution as a
		// replacement pattern, so a backslash or a dollar sign followed by a digit in substitution
		// is taken as an escape or a group reference, and a null substitution throws
		// NullPointerException. Every match is replaced: LOGGER_AWAITING_TRIGGER with "Tuesday"
		// reads "Tuesday" in both slots.
		return ans.replaceAll(  UIMessageLibrary.placeholderToken ,    substitution   );

	}


}
