package falcon.statement;

import falcon.Control;

/**
 * Declares no members. Installed by Control.execute; loops and pipelines test for it with
 * instanceof and clear it.
 */
public class Continue extends Control
{
}
