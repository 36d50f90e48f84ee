import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * The app's greenDAO schema (package model.dao). Run by build/prepare.sh with greendao-generator on
 * the class path: java GreenDaoSchema.java OUTDIR. Each entity has a Long id key, then its string
 * properties in the order of the constructors the app calls.
 */
public class GreenDaoSchema {
    public static void main(String[] args) throws Exception {
        // Schema version 1; all generated entity and DAO classes go into this package.
        Schema schema = new Schema(1, "com.elvator.laidianzhushou.model.dao");
        entity(schema, "BlackList", "number");
        entity(schema, "CurrentTemplateDao", "type", "content");
        entity(schema, "MessageTemplate", "type", "content");
        entity(schema, "Msg106Switch", "state");
        entity(schema, "PayType", "type");
        entity(schema, "RefuseComeMsg", "type", "content");
        entity(schema, "RefuseComeTime", "type", "time");
        entity(schema, "RepeatMode", "type");
        entity(schema, "SendRecord", "number", "time", "content");
        entity(schema, "SmsCount", "username", "password");
        // args[0] is the output directory; run without an argument, this throws
        // ArrayIndexOutOfBoundsException.
        new DaoGenerator().generateAll(schema, args[0]);
    }

    /**
     * The Long id comes first, so generated constructors take (id, properties...) in the order
     * given above, as in new SendRecord(null, number, time, content). Reordering the names changes
     * those constructors.
     */
    private static void entity(Schema schema, String name, String... properties) {
        Entity entity = schema.addEntity(name);
        entity.addIdProperty();
        for (String property : properties) {
            entity.addStringProperty(property);
        }
    }
}
