/*
 * Holds the string constants for server access: the login pair, two PHP script URLs, a database
 * name, and the table and field names that other code uses as lookup keys.
 */
package it.syverio.model;

public final class Const {

	// Credenziali del server
	public static final String USR_SERVER = "admin",  PSWD_SERVER = "SERVER_PASSWORD";
	public static final String URL_SCRPT_PHP = "https://feeds.example/AppAnd/script/selectAllLang.php",
								DB_SRVR = "audiofee_androidDB",
								URL_SCRPT_SRC_PHP = "https://feeds.example/AppAnd/script/searchTrasm.php";
	
	public static final String TAB_TRASMISS = "trasmissioniDB",
								TAB_EMITT = "emittentiDB",
								TAB_FAV = "favouriteDB",
								TAB_SRC = "searchtrasmDB",
								TAB_SRVR_EMITT = "Elenco_Radio";
	
	public static final String FLD_TRASM_NAME = "Nome_Trasmissione",
								FLD_URL_LOGO = "URL_logo",
								FLD_URL_FEED = "URL_feed",
								FLD_NATION = "Nation",
								FLD_EMITT_NAME = "Nome_Emittente",
								FLD_TAB_NAME_EMITT = "Nome_Tabella_Emitt";
	
	/**
	 * The private constructor keeps the class from being created, so it only serves its static
	 * constants.
	 */
	private Const(){}
}
