/*
 * Thrown by GameEngine.click when the last pair is matched.
 */
package it.belverio.kidsmemory;

public class EndGameException extends Exception {
}
