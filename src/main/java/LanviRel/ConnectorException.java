package LanviRel;

/**
 * 
 * Thrown when the scripts of a connector can't be had
 */

public class ConnectorException extends Exception {
}
