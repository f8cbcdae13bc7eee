/*
 * Maps a numeric card type to a concrete SmartMessageCard subclass, once for a stored CardRecord
 * and once for an IMCardEntity. Both methods run a single if/else chain and return null for any
 * type they do not list. CardFactoryRegistry holds this factory at index 0 and walks the list from
 * the end, so it is asked last and its null becomes the registry's result. In each chain the route
 * filter is tested before any type value, so an input it accepts becomes a RouteApprovalCard
 * whatever its type. supportsType does not consult either chain; it delegates to CardTypeFilter,
 * so adding a branch here does not change what supportsType answers.
 */
package com.talnodex.im.smartmessage.card;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.action.ApprovalCard;
import com.talnodex.im.smartmessage.card.action.ApprovalCardAction;
import com.talnodex.im.smartmessage.card.action.ApprovalPageCardAction;
import com.talnodex.im.smartmessage.card.action.ApprovalRouteCardAction;
import com.talnodex.im.smartmessage.card.action.ApprovalSkipCardAction;
import com.talnodex.im.smartmessage.card.action.LocationCard;
import com.talnodex.im.smartmessage.card.action.LocationRemindCard;
import com.talnodex.im.smartmessage.card.action.LocationAlertCard;
import com.talnodex.im.smartmessage.card.action.CustomerCard;
import com.talnodex.im.smartmessage.card.action.NoTraceAlertCard;
import com.talnodex.im.smartmessage.card.action.NoticeCard;
import com.talnodex.im.smartmessage.card.action.CommodityCard;
import com.talnodex.im.smartmessage.card.action.DefaultCard;
import com.talnodex.im.smartmessage.card.action.ReturnOrderCard;
import com.talnodex.im.smartmessage.card.action.NoOpCard;
import com.talnodex.im.smartmessage.card.action.VisitRouteCard;
import com.talnodex.im.smartmessage.card.action.RouteApprovalCard;
import com.talnodex.im.smartmessage.card.action.PlainCard;
import com.talnodex.im.smartmessage.card.action.VisitScheduleCardAction;
import com.talnodex.im.smartmessage.card.action.VisitDetailCardAction;
import com.talnodex.im.smartmessage.card.action.VisitCommentCardAction;
import com.talnodex.im.smartmessage.card.kind.attendance.AttendanceCard;
import com.talnodex.im.smartmessage.card.kind.attendance.AttendancePlainCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailAltCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailAltTypeTwoCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailAltZeroCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailFifthCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailThirdCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailTypeOneCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailAltTypeOneCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailTypeTwoCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderNoActionCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderPlainCard;
import com.talnodex.im.smartmessage.card.kind.order.ReturnOrderAltCard;
import com.talnodex.im.smartmessage.card.kind.order.OrderDetailFourthCard;
import com.talnodex.im.smartmessage.card.action.ApprovesDetailCardAction;
import com.talnodex.im.smartmessage.card.action.AttendanceCardAction;
import com.talnodex.im.smartmessage.card.action.BirthdayWishCard;
import com.talnodex.im.smartmessage.card.action.ApproveReplyCard;
import com.talnodex.im.smartmessage.card.action.CustomerFollowCard;
import com.talnodex.im.smartmessage.card.action.DailyReplyCard;
import com.talnodex.im.smartmessage.card.action.ProjectReplyCard;
import com.talnodex.im.smartmessage.card.action.VisitReplyCard;
import com.talnodex.im.smartmessage.card.action.ApproveCard;
import com.talnodex.im.smartmessage.card.action.CustomerCard2;
import com.talnodex.im.smartmessage.card.action.DailyCommentCard;
import com.talnodex.im.smartmessage.card.action.DelayTaskCard;
import com.talnodex.im.smartmessage.card.action.GenericCard;
import com.talnodex.im.smartmessage.card.action.LinkCard;
import com.talnodex.im.smartmessage.card.action.LocationCard2;
import com.talnodex.im.smartmessage.card.action.GroupTitleCard;
import com.talnodex.im.smartmessage.model.CardTypeFilter;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * Holds no fields, so a single instance can serve every call from the registry.
 */
public class DefaultCardFactory implements CardFactory {


    /**
     * Reads the type once before any branch, so the record must be non-null. Branches are tested
     * top to bottom, and the first match assigns the card; nothing after it is evaluated.
     */
    @Override
    public SmartMessageCard createCard(CardRecord entity) {
        SmartMessageCard smartMessageCard = null;
        // No type value appears in more than one branch, so the order of the type tests has no
        // effect; only the route check above them depends on its position.
        int cardType = entity.getType();

        // 按卡片类型创建对应的卡片，未知类型返回null
        if (CardTypeFilter.matchesRecord(entity)) {
            // Reached when CardTypeFilter.matchesRecord accepts the record. Because this test
            // comes first, it wins over every type branch below: a matching record of type 5 still
            // gets RouteApprovalCard rather than NoticeCard.
            smartMessageCard = new RouteApprovalCard(entity);


        } else if (5 == cardType) {
            smartMessageCard = new NoticeCard(entity);


        } else if (6 == cardType) {
            smartMessageCard = new DailyCommentCard(entity);


        } else if (22 == cardType) {
            smartMessageCard = new DailyReplyCard(entity);


        } else if (13 == cardType || 33 == cardType || 19 == cardType) {
            // Three separate values, 13, 33 and 19, share one card class. The order inside the
            // condition does not matter because each part is a plain equality test.
            smartMessageCard = new ApprovalCardAction(entity);


        } else if (21 == cardType) {
            smartMessageCard = new ApproveReplyCard(entity);


        } else if (25 == cardType) {
            smartMessageCard = new ApprovesDetailCardAction(entity);


        } else if (26 == cardType) {
            smartMessageCard = new ApproveCard(entity);


        } else if (1 == cardType || 2 == cardType || 3 == cardType || 4 == cardType ||
                   9 == cardType || 18 == cardType || 23 == cardType) {
            // Seven types, 1 to 4 plus 9, 18 and 23, share VisitScheduleCardAction. Types 7 and 8
            // match no branch anywhere in the chain, so they fall through and return null unless
            // the route filter caught them.
            smartMessageCard = new VisitScheduleCardAction(entity);


        } else if (14 == cardType || 15 == cardType || 16 == cardType || 17 == cardType) {
            // Types 14 to 17 form an unbroken run handled by VisitReplyCard.
            smartMessageCard = new VisitReplyCard(entity);


        } else if (20 == cardType) {
            smartMessageCard = new AttendanceCardAction(entity);


        } else if (10001 == cardType) {
            // Types in the 10000 range are mixed in among small values; their place in the chain
            // does not affect the result because values never repeat.
            smartMessageCard = new LocationCard(entity);


        } else if (11 == cardType) {
            smartMessageCard = new LinkCard(entity);


        }else if(12 == cardType){
            smartMessageCard = new CustomerCard(entity);


        } else if (24 == cardType) {
            smartMessageCard = new VisitCommentCardAction(entity);


        } else if (10003 == cardType || 27 == cardType) {
            // 10003 and the small value 27 both map to LocationCard2.
            smartMessageCard = new LocationCard2(entity);


        } else if (10006 == cardType) {
            smartMessageCard = new ProjectReplyCard(entity);


        } else if (10007 == cardType) {
            smartMessageCard = new GenericCard(entity);


        } else if (10004 == cardType) {
            smartMessageCard = new LocationRemindCard(entity);


        } else if (30 == cardType) {
            smartMessageCard = new NoTraceAlertCard(entity);


        } else if (29 == cardType) {
            smartMessageCard = new LocationAlertCard(entity);


        }else if(47 == cardType || 48 == cardType){

            // 47 and 48 both become PlainCard; 46 and 49, on either side of them, get their own
            // classes below.
            smartMessageCard = new PlainCard(entity);
        }  else if(46 == cardType){
            smartMessageCard = new VisitRouteCard(entity);


        }else if(49 == cardType){
            smartMessageCard = new VisitDetailCardAction(entity);


        }else if(50 == cardType){
            smartMessageCard = new GroupTitleCard(entity);


        }else if(70 == cardType){
            smartMessageCard = new BirthdayWishCard(entity);


        }else if(71 == cardType){
            // Type 71 builds DefaultCard in this record-based method. The entity-based method
            // below handles 71 the same way.
            smartMessageCard = new DefaultCard(entity);
        }else if(81 == cardType){
            smartMessageCard = new NoOpCard(entity);


        } else if (1002 == cardType) {
            // The 1002 to 1004 run sits between 81 and 90 in the chain but is matched by exact
            // value only.
            smartMessageCard = new OrderDetailCard(entity);
        } else if (1003 == cardType) {
            smartMessageCard = new ReturnOrderCard(entity);
        } else if (1004 == cardType) {
            smartMessageCard = new CommodityCard(entity);
        } else if (90 == cardType) {
            smartMessageCard = new OrderDetailAltCard(entity);


        } else if (91 == cardType) {
            smartMessageCard = new OrderDetailAltZeroCard(entity);


        } else if (92 == cardType) {
            smartMessageCard = new OrderDetailTypeOneCard(entity);


        } else if (93 == cardType) {
            smartMessageCard = new OrderDetailAltTypeOneCard(entity);


        } else if (94 == cardType) {
            // 94 reuses ReturnOrderCard, the class already chosen for 1003, so both types get the
            // same card class from this factory.
            smartMessageCard = new ReturnOrderCard(entity);


        } else if (95 == cardType) {
            smartMessageCard = new ReturnOrderAltCard(entity);


        } else if (96 == cardType) {
            smartMessageCard = new OrderDetailThirdCard(entity);


        } else if (97 == cardType) {
            smartMessageCard = new OrderDetailFourthCard(entity);


        } else if (98 == cardType) {
            smartMessageCard = new OrderDetailFifthCard(entity);


        } else if (99 == cardType) {
            smartMessageCard = new OrderNoActionCard(entity);


        } else if (100 == cardType) {
            smartMessageCard = new OrderPlainCard(entity);


        } else if (111 == cardType) {
            smartMessageCard = new OrderDetailTypeTwoCard(entity);


        } else if (112 == cardType) {
            // 112, 117, 118 and 119 each get OrderDetailAltTypeTwoCard in separate branches. 113
            // to 116 are not listed and yield null.
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (117 == cardType) {
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (118 == cardType) {
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (119 == cardType) {
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (120 == cardType) {
            // 120 and 121 build the two attendance card kinds from the kind.attendance package.
            smartMessageCard = new AttendanceCard(entity);


        } else if (121 == cardType) {
            smartMessageCard = new AttendancePlainCard(entity);


        } else if (34 == cardType) {
            // 34 is tested after 121. It is an exact match, so its position has no effect.
            smartMessageCard = new CustomerFollowCard(entity);


        } else if (125 == cardType) {
            smartMessageCard = new CustomerCard2(entity);


        } else if (126 == cardType) {
            smartMessageCard = new ApprovalCard(entity);


        } else if (127 == cardType) {
            smartMessageCard = new ApprovalPageCardAction(entity);


        } else if (128 == cardType) {
            smartMessageCard = new ApprovalRouteCardAction(entity);


        } else if (129 == cardType) {
            smartMessageCard = new ApprovalSkipCardAction(entity);


        } else if (10008 == cardType) {
            // Last branch. Any type left unmatched, such as 0 or a negative value, leaves
            // smartMessageCard null.
            smartMessageCard = new DelayTaskCard(entity);

        }

        // A null here becomes the registry's null when no later-registered factory built a card,
        // because this factory is asked last.
        return smartMessageCard;
    }

    /**
     * Holds the same type-to-class table as the record version, but the leading test is
     * CardTypeFilter.isAllRoute on the entity rather than matchesRecord. The two chains are
     * separate code, so a type listed in only one of them gets a card from one input form and null
     * from the other.
     */
    @Override
    public SmartMessageCard createCard(IMCardEntity entity) {
        SmartMessageCard smartMessageCard = null;
        // Like the record version, this reads the type before any check, so the entity must be
        // non-null.
        int cardType = entity.getType();

        // 按卡片类型创建对应的卡片，未知类型返回null
        if (CardTypeFilter.isAllRoute(entity)) {
            // isAllRoute takes precedence over every type branch, just as matchesRecord does in
            // the record method.
            smartMessageCard = new RouteApprovalCard(entity);


        } else if (5 == cardType) {
            smartMessageCard = new NoticeCard(entity);


        } else if (6 == cardType) {
            smartMessageCard = new DailyCommentCard(entity);


        } else if (22 == cardType) {
            smartMessageCard = new DailyReplyCard(entity);


        } else if (13 == cardType || 33 == cardType || 19 == cardType) {
            smartMessageCard = new ApprovalCardAction(entity);


        } else if (21 == cardType) {
            smartMessageCard = new ApproveReplyCard(entity);


        } else if (1 == cardType || 2 == cardType || 3 == cardType || 4 == cardType ||
                   9 == cardType || 18 == cardType || 23 == cardType) {
            smartMessageCard = new VisitScheduleCardAction(entity);


        } else if (14 == cardType || 15 == cardType || 16 == cardType || 17 == cardType) {
            smartMessageCard = new VisitReplyCard(entity);


        } else if (20 == cardType) {
            // 20 comes before 25 and 26 here, while the record method tests 25 and 26 before the
            // visit types. The result is the same, since each value is tested only once.
            smartMessageCard = new AttendanceCardAction(entity);


        } else if (25 == cardType) {
            smartMessageCard = new ApprovesDetailCardAction(entity);


        } else if (26 == cardType) {
            smartMessageCard = new ApproveCard(entity);


        } else if (10001 == cardType) {
            smartMessageCard = new LocationCard(entity);


        } else if (11 == cardType) {
            smartMessageCard = new LinkCard(entity);


        }else if(12 == cardType){
            smartMessageCard = new CustomerCard(entity);


        } else if (24 == cardType) {
            smartMessageCard = new VisitCommentCardAction(entity);


        } else if (10003 == cardType || 27 == cardType) {
            smartMessageCard = new LocationCard2(entity);


        } else if (10006 == cardType) {
            smartMessageCard = new ProjectReplyCard(entity);


        } else if (10007 == cardType) {
            smartMessageCard = new GenericCard(entity);


        } else if (10004 == cardType) {
            smartMessageCard = new LocationRemindCard(entity);


        } else if (30 == cardType) {
            smartMessageCard = new NoTraceAlertCard(entity);


        } else if (29 == cardType) {
            smartMessageCard = new LocationAlertCard(entity);


        }else if(47 == cardType || 48 == cardType){
            smartMessageCard = new PlainCard(entity);


        }  else if(46 == cardType){
            smartMessageCard = new VisitRouteCard(entity);


        }else if(49 == cardType){
            smartMessageCard = new VisitDetailCardAction(entity);


        }else if(50 == cardType){
            smartMessageCard = new GroupTitleCard(entity);


        }else if(70 == cardType){
            smartMessageCard = new BirthdayWishCard(entity);


        }else if(71 == cardType){
            // SmartMessageViewFactory inflates the plugin layout for type 71. It then passes that
            // view the card the registry builds, which comes from this branch unless a
            // later-registered factory returns one first.
            smartMessageCard = new DefaultCard(entity);


        }else if(81 == cardType){
            smartMessageCard = new NoOpCard(entity);


        } else if (1002 == cardType) {
            smartMessageCard = new OrderDetailCard(entity);
        } else if (1003 == cardType) {
            smartMessageCard = new ReturnOrderCard(entity);
        } else if (1004 == cardType) {
            smartMessageCard = new CommodityCard(entity);
        } else if (90 == cardType) {
            smartMessageCard = new OrderDetailAltCard(entity);


        } else if (91 == cardType) {
            smartMessageCard = new OrderDetailAltZeroCard(entity);


        } else if (92 == cardType) {
            smartMessageCard = new OrderDetailTypeOneCard(entity);


        } else if (93 == cardType) {
            smartMessageCard = new OrderDetailAltTypeOneCard(entity);


        } else if (94 == cardType) {
            // As in the record method, 94 and 1003 share ReturnOrderCard.
            smartMessageCard = new ReturnOrderCard(entity);


        } else if (95 == cardType) {
            smartMessageCard = new ReturnOrderAltCard(entity);


        } else if (96 == cardType) {
            smartMessageCard = new OrderDetailThirdCard(entity);


        } else if (97 == cardType) {
            smartMessageCard = new OrderDetailFourthCard(entity);


        } else if (98 == cardType) {
            smartMessageCard = new OrderDetailFifthCard(entity);


        } else if (99 == cardType) {
            smartMessageCard = new OrderNoActionCard(entity);


        } else if (100 == cardType) {
            smartMessageCard = new OrderPlainCard(entity);


        } else if (111 == cardType) {
            smartMessageCard = new OrderDetailTypeTwoCard(entity);


        } else if (112 == cardType) {
            // 112 and 117 to 119 again share OrderDetailAltTypeTwoCard, and 113 to 116 fall
            // through to null.
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (117 == cardType) {
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (118 == cardType) {
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (119 == cardType) {
            smartMessageCard = new OrderDetailAltTypeTwoCard(entity);


        } else if (120 == cardType) {
            smartMessageCard = new AttendanceCard(entity);


        } else if (121 == cardType) {
            smartMessageCard = new AttendancePlainCard(entity);


        } else if (34 == cardType) {
            smartMessageCard = new CustomerFollowCard(entity);


        } else if (125 == cardType) {
            smartMessageCard = new CustomerCard2(entity);


        } else if (126 == cardType) {
            smartMessageCard = new ApprovalCard(entity);


        } else if (127 == cardType) {
            smartMessageCard = new ApprovalPageCardAction(entity);


        } else if (128 == cardType) {
            smartMessageCard = new ApprovalRouteCardAction(entity);


        } else if (129 == cardType) {
            smartMessageCard = new ApprovalSkipCardAction(entity);


        } else if (10008 == cardType) {
            smartMessageCard = new DelayTaskCard(entity);

        }

        // Null for any type not listed above, so callers of the registry must handle a missing
        // card.
        return smartMessageCard;
    }

    @Override
    public boolean supportsType(int type) {
        // Answers only from CardTypeFilter.isKnownCardType. Neither createCard chain is consulted,
        // so a true result does not by itself ensure a non-null card.
        return CardTypeFilter.isKnownCardType(type);
    }
}
