/*
 * A data-free NeoForge bus event; listeners react only to its being posted.
 */
package com.dalsalin.exception_api_extension.common.event;

import net.neoforged.bus.api.Event;

public class GunConfigReloadEvent extends Event {
}
