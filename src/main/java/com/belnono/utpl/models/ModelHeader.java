package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Abstract, empty Serializable base type that adds no fields or methods.
 */
public abstract class ModelHeader implements Serializable
{
}
