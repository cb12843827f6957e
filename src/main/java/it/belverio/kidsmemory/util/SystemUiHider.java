package it.belverio.kidsmemory.util;

/**
 * Type of MemoryActivity's mSystemUiHider field; nothing calls a member of it.
 */
public class SystemUiHider {
}
