/*
 * Declares the single release hook that a checker exposes to its owner.
 */
package com.rentevo.nexus2.xml;

/**
 * A check that runs beside the game and holds data until it is released (NexusTorchwood).
 */
public interface NexusXmlChecker {
	void releaseAll();
}
