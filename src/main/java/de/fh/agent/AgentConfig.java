package de.fh.agent;

import java.io.Serializable;

/**
 * What an agent tells the server when it connects: its name and the entity it plays.
 */
public class AgentConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final Class<?> entityClass;

    public AgentConfig(String name, Class<?> entityClass)
    {
        this.name = name;
        this.entityClass = entityClass;
    }

    public String getName()
    {
        return name;
    }

    public Class<?> getEntityClass()
    {
        return entityClass;
    }
}
