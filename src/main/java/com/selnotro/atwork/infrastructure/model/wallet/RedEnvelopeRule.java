package com.selnotro.atwork.infrastructure.model.wallet;

/**
 * How a red envelope's money is split among its shares: equally, or at random.
 */
public enum RedEnvelopeRule {
    EQUIVALENT, RANDOM
}
