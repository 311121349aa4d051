package dallelix.xml;

import syriria.ppl.xml.Attribute;

/**
 * xbrli:context: the id attribute the facts refer to, the entity and the period.
 */
public class Context {

    /**
     * Facts point to this context by this id through their contextRef.
     */
    private Attribute id;
    private Entity entity;
    private Period period;

    public Attribute getId() {
        return id;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setId(Attribute id) {
        this.id = id;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
